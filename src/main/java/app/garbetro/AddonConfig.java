/*
 * Declares the mod's common Forge config in a static block and exposes each value through a static
 * getter that reads the live config. extraCosts() turns the raw string list into AE generic
 * stacks. It caches the parsed list against a copy of the raw list, so repeated calls on an
 * unchanged config return the same list instance. Entries that fail to parse are logged and
 * dropped, and the rest of the list is still used.
 */
package app.garbetro;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.vallaria.VallaRia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.ForgeConfigSpec;

/** 模组配置（COMMON）。 */
public final class AddonConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue PATTERN_SLOTS;
    public static final ForgeConfigSpec.DoubleValue IDLE_POWER_AE;
    public static final ForgeConfigSpec.DoubleValue CRAFT_POWER_AE;
    public static final ForgeConfigSpec.IntValue CRAFT_POWER_FE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_COSTS;
    public static final ForgeConfigSpec.BooleanValue GARBETRO_CALCULATION_MODE;
    public static final ForgeConfigSpec.BooleanValue MISSING_CRAFTING_MODE;

    /** extraCosts 的解析缓存：配置不变时返回同一份列表。 */
    private static List<? extends String> extraCostsRaw;
    /**
     * Starts empty and is replaced only together with extraCostsRaw inside the synchronized
     * extraCosts(), so after each call the two fields describe the same config state.
     */
    private static List<GenericStack> extraCostsParsed = List.of();

    static {
        // SPEC is built only after every value has been defined on this builder, so each value
        // belongs to the built spec.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        PATTERN_SLOTS = b.comment("样板槽数（1..16）").defineInRange("patternSlots", 9, 1, 16);
        IDLE_POWER_AE = b.comment("待机耗能 AE/t").defineInRange("idlePowerAe", 1.0, 0.0, 1.0E6);
        CRAFT_POWER_AE = b.comment("每次合成耗能 AE").defineInRange("craftPowerAe", 10.0, 0.0, 1.0E9);
        CRAFT_POWER_FE = b.comment("每次合成耗能 FE（0 = 不用 FE）").defineInRange("craftPowerFe", 0, 0, Integer.MAX_VALUE);
        EXTRA_COSTS = b.comment("每次合成的额外消耗，如 \"item:minecraft:water_bucket 1\"")
                .defineList("extraCosts", List.of(), o -> o instanceof String);
        GARBETRO_CALCULATION_MODE = b.comment("天玑派单加速").define("GarbeTroCalculationMode", false);
        MISSING_CRAFTING_MODE = b.comment("缺失合成：按住 Ctrl 开始缺料订单").define("missingCraftingMode", false);
        SPEC = b.build();
    }

    private AddonConfig() {
    }

    public static int patternSlots() {
        return PATTERN_SLOTS.get();
    }

    public static double idlePowerAe() {
        return IDLE_POWER_AE.get();
    }

    public static double craftPowerAe() {
        return CRAFT_POWER_AE.get();
    }

    public static int craftPowerFe() {
        return CRAFT_POWER_FE.get();
    }

    public static boolean GarbeTroCalculationMode() {
        return GARBETRO_CALCULATION_MODE.get();
    }

    public static boolean missingCraftingMode() {
        return MISSING_CRAFTING_MODE.get();
    }

    /** 解析 "item:<id> <数量>" / "fluid:<id> <数量>"；解析失败的条目跳过。 */
    public static synchronized List<GenericStack> extraCosts() {
        List<? extends String> raw = EXTRA_COSTS.get();
        // raw.equals(null) is false, so the first call always parses; later calls reuse the cache
        // only when the list content is equal.
        if (raw.equals(extraCostsRaw)) {
            return extraCostsParsed;
        }
        List<GenericStack> out = new ArrayList<>();
        for (String entry : raw) {
            // Example: "fluid:minecraft:water 1000" splits into ["fluid:minecraft:water", "1000"];
            // when the count is missing, the amount defaults to 1.
            String[] parts = entry.trim().split("\\s+");
            AEKey key = null;
            long amount = 0;
            try {
                amount = parts.length > 1 ? Long.parseLong(parts[1]) : 1L;
                // Everything after the first colon becomes the resource id, so
                // "item:minecraft:stone" yields minecraft:stone; a malformed id or count throws,
                // and the catch below leaves key null.
                ResourceLocation id = new ResourceLocation(parts[0].substring(parts[0].indexOf(':') + 1));
                Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(id);
                key = parts[0].startsWith("item:") ? AEItemKey.of(BuiltInRegistries.f_257033_.m_7745_(id))
                        : parts[0].startsWith("fluid:") && fluid != null ? AEFluidKey.of(fluid) : null;
            } catch (RuntimeException ignored) {
                // 解析失败的条目跳过
            }
            // Zero or negative counts, unknown prefixes and parse failures all end up in the else
            // branch and are only logged.
            if (key != null && amount > 0) {
                out.add(new GenericStack(key, amount));
            } else {
                VallaRia.LOGGER.warn("[VallaRia][config] 跳过无效的额外消耗 {}", entry);
            }
        }
        // Immutable copies keep the cache independent of later changes to the list object held by
        // the config.
        extraCostsRaw = List.copyOf(raw);
        extraCostsParsed = List.copyOf(out);
        return extraCostsParsed;
    }
}
