package app.garbetro;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ExampleHost;

/** The host's part in tests: the example host, with the patterns and pushes the tests use. */
final class TestHost extends ExampleHost {
    static GenericStack stack(Item item, long amount) {
        return new GenericStack(AEItemKey.of(item), amount);
    }

    static ItemStack pattern(List<GenericStack> in, List<GenericStack> out) {
        return PatternDetailsHelper.encodeProcessingPattern(in.toArray(new GenericStack[0]), out.toArray(new GenericStack[0]));
    }

    /** The seed cycle 1 wheat_seeds + 1 bone_meal -> 1 wheat + 1 wheat_seeds: seeds {wheat_seeds: 1}. */
    ItemStack seedCyclePattern() {
        return pattern(List.of(stack(Items.f_42404_, 1), stack(Items.f_42499_, 1)),
                List.of(stack(Items.f_42405_, 1), stack(Items.f_42404_, 1)));
    }

    /** A crafter on a powered grid with the seed cycle in slot 1, READY and seeded; storage then full. */
    RecursiveProxyBlockEntity seededCrafter() {
        RecursiveProxyBlockEntity be = buildCrafter(new BlockPos(0, 64, 0));
        grid.getEnergyService().injectPower(1.0E6, Actionable.MODULATE);
        grid.connect(be.getMainNode().getNode());
        grid.getStorageService().insert(AEItemKey.of(Items.f_42404_), 1, Actionable.MODULATE, IActionSource.empty());
        be.setPattern(1, seedCyclePattern());
        tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        be.replenishSeedsFromNetwork();
        grid.getStorageService().setCapacity(0);
        return be;
    }

    /** The player right-clicks the crafter; returns the menu open on the client. */
    ProxyMenu open(RecursiveProxyBlockEntity be, ServerPlayer player) {
        level.m_6907_().add(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = new LocalPlayer(new ClientLevel());
        mc.f_91072_ = new MultiPlayerGameMode(player);
        be.m_58900_().m_60734_().m_6227_(be.m_58900_(), level, be.m_58899_(), player, InteractionHand.MAIN_HAND, null);
        return (ProxyMenu) mc.f_91074_.f_36096_;
    }

    /** An AE2 CPU's push of p, holding its first input for n crafts. */
    static boolean push(RecursiveProxyBlockEntity be, IPatternDetails p, long n) {
        KeyCounter held = new KeyCounter();
        held.add(p.getInputs()[0].getPossibleInputs()[0].what(), n);
        return be.pushPattern(p, new KeyCounter[] {held});
    }
}
