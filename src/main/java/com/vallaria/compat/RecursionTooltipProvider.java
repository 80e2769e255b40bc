/*
 * Adds tooltip lines for the recursive proxy block entity through the AE2 in-game tooltip API. On
 * the server, a data provider packs the grid node state, craft status, seed readiness, low power
 * flag, calculation-mode flag and a summary of stranded outputs and energy debt into a tag. On the
 * client, addTooltipLines reads that tag back and adds lines in a fixed order: the mode badge, the
 * node state, then either low power or the craft status, then the stranded summary, its top
 * entries, an overflow count and the debt line. Both sides use the shared key constants, and any
 * key the client cannot find just leaves its line out.
 */
package com.vallaria.compat;

import app.garbetro.AddonConfig;
import app.garbetro.ControllerBlock;
import app.garbetro.CraftSolver;
import app.garbetro.KeyIds;
import app.garbetro.RainbowBadge;
import app.garbetro.RecursiveProxyBlockEntity;

import appeng.api.integrations.igtooltip.BaseClassRegistration;
import appeng.api.integrations.igtooltip.ClientRegistration;
import appeng.api.integrations.igtooltip.CommonRegistration;
import appeng.api.integrations.igtooltip.TooltipBuilder;
import appeng.api.integrations.igtooltip.TooltipContext;
import appeng.api.integrations.igtooltip.TooltipProvider;
import appeng.api.integrations.igtooltip.providers.ServerDataProvider;
import appeng.api.networking.IGridNode;
import appeng.api.stacks.AEKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** In-game tooltips for the recursive proxy block entity. */
public class RecursionTooltipProvider implements TooltipProvider {
    /**
     * The server writes these codes as a byte and the client matches them. The order follows the
     * first check that fails in getGridNodeState.
     */
    private static final byte NODE_OFFLINE = 0;
    private static final byte NODE_BOOTING = 1;
    private static final byte NODE_MISSING_CHANNEL = 2;
    private static final byte NODE_ONLINE = 3;

    /**
     * Both sides use this cap: writeStrandedData saves at most this many entries and
     * addStrandedLines draws at most this many. Any further kinds show only as a count.
     */
    private static final int MAX_LISTED_ITEMS = 8; // max stranded entries listed
    /**
     * These keys are shared by writeStrandedData and addStrandedLines. A key that is missing reads
     * back as a default, so if the names on the two sides drift apart, lines vanish without any
     * error.
     */
    private static final String STRANDED_ITEMS_KEY = "strandedItems";
    private static final String STRANDED_KINDS_KEY = "strandedKinds";
    private static final String STRANDED_TOTAL_KEY = "strandedTotal";
    private static final String STRANDED_DEBT_AE_KEY = "strandedDebtAe";
    private static final String STRANDED_DEBT_FE_KEY = "strandedDebtFe";
    private static final String GARBETRO_MODE_KEY = "garbeTro";

    @Override
    public void registerBlockEntityBaseClasses(BaseClassRegistration registration) {
        registration.addBaseBlockEntity(RecursiveProxyBlockEntity.class, ControllerBlock.class);
    }

    @Override
    public void registerCommon(CommonRegistration registration) {
        // The tag filled here is the one the client later gets from serverData() in
        // addTooltipLines.
        registration.addBlockEntityData(RecursiveProxyBlockEntity.class, new ServerDataProvider<>() {
            @Override
            public void provideServerData(Player player, RecursiveProxyBlockEntity be, CompoundTag data) {
                data.m_128344_("gridNodeState", getGridNodeState(be.getActionableNode()));
                // Only the enum ordinal is sent. The client maps it back with
                // CraftStatus.values(), so both sides must see the same constant order.
                data.m_128405_("craftStatus", be.displayStatus().ordinal());
                data.m_128379_("seedsReady", be.seedsReady());
                data.m_128379_("lowPower", be.isPowerWaiting());
                // The config flag is read on the server, so the badge follows the server's
                // setting.
                data.m_128379_(GARBETRO_MODE_KEY, AddonConfig.GarbeTroCalculationMode());
                // Runs last, and it may add nothing at all when no outputs are pending and there
                // is no debt.
                writeStrandedData(data, be);
            }
        });
    }

    @Override
    public void registerClient(ClientRegistration registration) {
        // The lambda ignores the block entity it is given and builds every line from server data
        // alone.
        registration.addBlockEntityBody(RecursiveProxyBlockEntity.class, ControllerBlock.class,
                new ResourceLocation("vallaria", "proxy"), (be, context, builder) -> addTooltipLines(builder, context));
    }

    /**
     * The checks run in a fixed order, and the first one that fails decides the result. Example: a
     * node that is powered and booted but lacks a channel returns NODE_MISSING_CHANNEL (2). A null
     * node counts as offline.
     */
    static byte getGridNodeState(IGridNode node) {
        if (node == null || !node.isPowered()) {
            return NODE_OFFLINE;
        }
        if (!node.hasGridBooted()) {
            return NODE_BOOTING;
        }
        if (!node.meetsChannelRequirements()) {
            return NODE_MISSING_CHANNEL;
        }
        return NODE_ONLINE;
    }

    private static void addTooltipLines(TooltipBuilder builder, TooltipContext data) {
        var tag = data.serverData();
        // With no server data, the tooltip gets no lines from this provider at all.
        if (tag == null) {
            return;
        }
        // A missing key reads as false, so there is no badge.
        if (tag.m_128471_(GARBETRO_MODE_KEY)) {
            // GarbeTroCalculation mode badge.
            builder.addLine(RainbowBadge.create());
        }
        addStatusLines(builder, tag);
        addStrandedLines(builder, tag);
    }

    private static void addStatusLines(TooltipBuilder builder, CompoundTag tag) {
        // A missing key skips the line.
        if (tag.m_128425_("gridNodeState", Tag.f_178194_)) {
            // Any value other than 0 to 2, including NODE_ONLINE, shows the online line.
            String key = switch (tag.m_128445_("gridNodeState")) {
                case NODE_OFFLINE -> "waila.ae2.DeviceOffline";
                case NODE_BOOTING -> "waila.ae2.NetworkBooting";
                case NODE_MISSING_CHANNEL -> "waila.ae2.DeviceMissingChannel";
                default -> "waila.ae2.DeviceOnline";
            };
            builder.addLine(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
        }

        // Always surface low power (takes precedence over the crafting status).
        if (tag.m_128471_("lowPower")) {
            builder.addLine(Component.m_237115_("gui.vallaria.proxy.status.low_power").m_130940_(ChatFormatting.GOLD));
            // Returning here hides the craft status while the block waits for power.
            return;
        }

        // Without craftStatus no status line is shown.
        if (!tag.m_128425_("craftStatus", Tag.f_178196_)) {
            return;
        }
        CraftSolver.CraftStatus[] status = CraftSolver.CraftStatus.values();
        int ordinal = tag.m_128451_("craftStatus");
        // An ordinal outside the enum's range falls back to EMPTY. Example: ordinal 99 with fewer
        // constants shows the empty line.
        CraftSolver.CraftStatus craft = ordinal >= 0 && ordinal < status.length ? status[ordinal] : CraftSolver.CraftStatus.EMPTY;
        String key;
        ChatFormatting color;
        switch (craft) {
            case SOLVING -> { key = "gui.vallaria.proxy.status.solving"; color = ChatFormatting.YELLOW; }
            case FORMING -> { key = "gui.vallaria.proxy.status.forming"; color = ChatFormatting.RED; }
            case NO_CYCLE -> { key = "gui.vallaria.proxy.status.no_cycle"; color = ChatFormatting.GOLD; }
            case MULTIPLE_CYCLES -> { key = "gui.vallaria.proxy.status.multiple"; color = ChatFormatting.RED; }
            case NOT_PRODUCTIVE -> { key = "gui.vallaria.proxy.status.not_productive"; color = ChatFormatting.RED; }
            case READY -> {
                // A missing seedsReady key reads as false, so a READY block then shows "need
                // seeds" in gold.
                if (!tag.m_128471_("seedsReady")) {
                    key = "gui.vallaria.proxy.status.need_seeds";
                    color = ChatFormatting.GOLD;
                } else {
                    key = "gui.vallaria.proxy.status.ready";
                    color = ChatFormatting.GREEN;
                }
            }
            case EMPTY -> { key = "gui.vallaria.proxy.status.empty"; color = ChatFormatting.DARK_GRAY; }
            default -> { key = "gui.vallaria.proxy.status.empty"; color = ChatFormatting.DARK_GRAY; }
        }
        builder.addLine(Component.m_237115_(key).m_130940_(color));
    }

    private static void addStrandedLines(TooltipBuilder builder, CompoundTag tag) {
        // Absent when writeStrandedData returned early. With kinds at zero only the debt line
        // can show.
        if (!tag.m_128425_(STRANDED_KINDS_KEY, Tag.f_178196_)) {
            return;
        }
        // kinds counts every pending entry, not only the ones listed, and total is already
        // saturated on the server.
        int kinds = tag.m_128451_(STRANDED_KINDS_KEY);
        long total = tag.m_128454_(STRANDED_TOTAL_KEY);
        if (kinds > 0) {
            builder.addLine(Component.m_237110_("vallaria.jade.stranded", kinds, formatCount(total))
                    .m_130940_(ChatFormatting.GOLD));
        }
        // When only debt is present, the list is empty, so no entry lines are drawn.
        ListTag items = tag.m_128437_(STRANDED_ITEMS_KEY, Tag.f_178203_);
        int n = Math.min(items.size(), MAX_LISTED_ITEMS);
        for (int i = 0; i < n; i++) {
            CompoundTag entry = items.m_128728_(i);
            builder.addLine(Component.m_237110_("vallaria.jade.stranded_line",
                            describeResource(entry.m_128461_("id")), formatCount(entry.m_128454_("amt")))
                    .m_130940_(ChatFormatting.YELLOW));
        }
        // Example: 11 kinds with 8 listed adds a line saying 3 more.
        if (kinds > n) {
            builder.addLine(Component.m_237110_("vallaria.jade.stranded_more", kinds - n)
                    .m_130940_(ChatFormatting.YELLOW));
        }
        // Outstanding crafting energy debt (AE and FE).
        double debtAe = tag.m_128459_(STRANDED_DEBT_AE_KEY);
        long debtFe = tag.m_128454_(STRANDED_DEBT_FE_KEY);
        // The debt line shows if either debt is positive. The AE debt is rounded to a whole number
        // for display.
        if (debtAe > 0 || debtFe > 0) {
            builder.addLine(Component.m_237110_("vallaria.jade.stranded_debt",
                            formatAmount(debtAe), formatCount(debtFe))
                    .m_130940_(ChatFormatting.RED));
        }
    }

    /**
     * Writes the stranded summary only when outputs are pending or debt is outstanding. Entries
     * are sorted largest first, the listed ones are capped, and the total and kind count cover the
     * whole map.
     */
    static void writeStrandedData(CompoundTag data, RecursiveProxyBlockEntity be) {
        Map<AEKey, Long> pending = be.pendingOutputsSnapshot();
        boolean hasDebt = be.pendingCraftDebtAe() > 0 || be.pendingCraftDebtFe() > 0;
        // Returning early leaves all stranded keys absent, so the client's check on the kinds key
        // skips the whole section.
        if (pending.isEmpty() && !hasDebt) {
            return; // nothing stranded
        }
        List<Map.Entry<AEKey, Long>> sorted = new ArrayList<>(pending.entrySet());
        // Sorting in descending order of amount means the capped list keeps the biggest entries.
        // The comparison treats the amounts as unsigned.
        sorted.sort((a, b) -> Long.compareUnsigned(b.getValue(), a.getValue()));
        long total = 0;
        for (var e : sorted) {
            // Sums every entry, not just the listed ones. If the sum overflows it stays at
            // Long.MAX_VALUE instead of wrapping.
            total = saturatingAdd(total, e.getValue());
        }
        ListTag items = new ListTag();
        int n = Math.min(sorted.size(), MAX_LISTED_ITEMS);
        for (int i = 0; i < n; i++) {
            var e = sorted.get(i);
            CompoundTag entry = new CompoundTag();
            // The id string is parsed back on the client by describeResource.
            entry.m_128359_("id", KeyIds.id(e.getKey()));
            entry.m_128356_("amt", e.getValue());
            items.add(entry);
        }
        data.m_128365_(STRANDED_ITEMS_KEY, items);
        // This is the size of the whole pending map, which may be larger than the number of saved
        // entries.
        data.m_128405_(STRANDED_KINDS_KEY, sorted.size());
        data.m_128356_(STRANDED_TOTAL_KEY, total);
        data.m_128347_(STRANDED_DEBT_AE_KEY, be.pendingCraftDebtAe());
        data.m_128356_(STRANDED_DEBT_FE_KEY, be.pendingCraftDebtFe());
    }

    /**
     * Splits the id at its first colon. For the "item" namespace it looks the rest up in the item
     * registry and returns that stack's display name. Example: "item:minecraft:stone" gives the
     * path "minecraft:stone". Any other namespace, a null or excluded lookup result, or any
     * exception falls back to the raw id as text.
     */
    private static Component describeResource(String id) {
        int colon = id.indexOf(':');
        var namespace = colon < 0 ? "" : id.substring(0, colon);
        var path = colon < 0 ? id : id.substring(colon + 1);
        if ("item".equals(namespace)) {
            try {
                var item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(path));
                if (item != null && item != Items.f_41852_) {
                    return new ItemStack(item).m_41611_();
                }
            } catch (Throwable ignored) {}
        }
        return Component.m_237113_(id);
    }

    private static String formatCount(long amount) {
        // Locale.ROOT keeps the grouping the same on every client. Example: 1234567 becomes
        // "1,234,567".
        return String.format(java.util.Locale.ROOT, "%,d", amount);
    }

    private static String formatAmount(double amount) {
        // Rounds to a whole number with grouping. Example: 1234.6 becomes "1,235".
        return String.format(java.util.Locale.ROOT, "%,.0f", amount);
    }

    /**
     * When addExact throws on overflow, the result is Long.MAX_VALUE instead of a wrapped value.
     */
    private static long saturatingAdd(long a, long b) {
        try {
            return Math.addExact(a, b);
        } catch (ArithmeticException ex) {
            return Long.MAX_VALUE;
        }
    }
}
