// Stand-in for Forge 1.20.1's ModLoader (not the real class): finds each mod by its
// META-INF/mods.toml, finds its @Mod class by scanning the mod's class files with ASM (as Forge does),
// constructs it with its mod event bus, loads its en_us lang file, then fires the registry and setup events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.Gson;

import net.minecraft.locale.Language;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final Map<String, Object> MODS = new LinkedHashMap<>();

    private ModLoader() {
    }

    /** Loads every mod on the class loader once; returns the mod instances by id. */
    public static synchronized Map<String, Object> loadMods(ClassLoader loader) throws Exception {
        if (!MODS.isEmpty()) {
            return MODS;
        }
        Map<String, IEventBus> buses = new LinkedHashMap<>();
        Map<String, String> lang = new HashMap<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String section : text.split("\\[\\[")) {
                Matcher m = MOD_ID.matcher(section);
                if (!section.startsWith("mods]]") || !m.find()) {
                    continue;
                }
                String modId = m.group(1);
                String className = findModClass(toml, modId);
                if (className == null) {
                    throw new IllegalStateException("No @Mod(\"" + modId + "\") class next to " + toml);
                }
                IEventBus bus = IEventBus.create();
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
                try {
                    MODS.put(modId, Class.forName(className, true, loader).getConstructor().newInstance());
                } finally {
                    FMLJavaModLoadingContext.set(null);
                }
                buses.put(modId, bus);
                URL langFile = loader.getResource("assets/" + modId + "/lang/en_us.json");
                if (langFile != null) {
                    try (var reader = new InputStreamReader(langFile.openStream(), StandardCharsets.UTF_8)) {
                        Map<?, ?> entries = new Gson().fromJson(reader, Map.class);
                        entries.forEach((k, v) -> lang.put(String.valueOf(k), String.valueOf(v)));
                    }
                }
            }
        }
        Language.m_128114_(new Language(lang));
        for (Event event : List.of(new RegisterEvent(ForgeRegistries.BLOCKS), new RegisterEvent(ForgeRegistries.ITEMS),
                new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES), new RegisterEvent(ForgeRegistries.MENU_TYPES),
                new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
            buses.values().forEach(bus -> bus.post(event));
        }
        return MODS;
    }

    /** Scans the class files beside mods.toml (a folder or a jar) for the @Mod class with this id. */
    private static String findModClass(URL toml, String modId) throws Exception {
        URI uri = toml.toURI();
        if ("jar".equals(uri.getScheme())) {
            try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                return scan(fs.getPath("/"), modId);
            }
        }
        return scan(Path.of(uri).getParent().getParent(), modId);
    }

    private static String scan(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String found = modClass(Files.readAllBytes(p), modId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String modClass(byte[] bytes, String modId) {
        String[] found = new String[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            private String name;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                this.name = name;
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!MOD_ANNOTATION.equals(descriptor)) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if ("value".equals(key) && modId.equals(value)) {
                            found[0] = name.replace('/', '.');
                        }
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found[0];
    }
}
