// Stand-in for AE2's AENetworkPowerBlockEntity (not the real class): a main grid node
// and an internal AE buffer.
package appeng.blockentity.grid;

import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.me.ManagedGridNode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AENetworkPowerBlockEntity extends AEBaseBlockEntity implements IActionHost {
    private final ManagedGridNode mainNode = new ManagedGridNode(this::onMainNodeStateChanged);
    private double internalMaxPower;
    private double internalCurrentPower;
    /**
     * Nothing in this stub reads this flag, whereas AE2 lets the grid use a public buffer as
     * network power storage.
     */
    private boolean internalPublicPowerStorage;
    /**
     * Only stored here: inject and extract ignore it, whereas AE2 reports it to the grid as the
     * buffer's power flow.
     */
    private AccessRestriction internalPowerFlow = AccessRestriction.READ_WRITE;

    public AENetworkPowerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public IManagedGridNode getMainNode() {
        return mainNode;
    }

    @Override
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    protected void onMainNodeStateChanged(IGridNodeListener.State reason) {
    }

    @Override
    public void onReady() {
        super.onReady();
        mainNode.create();
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        mainNode.destroy();
    }

    protected void setInternalMaxPower(double max) {
        internalMaxPower = max;
    }

    protected void setInternalPublicPowerStorage(boolean publicStorage) {
        internalPublicPowerStorage = publicStorage;
    }

    protected void setInternalPowerFlow(AccessRestriction flow) {
        internalPowerFlow = flow;
    }

    public double getAECurrentPower() {
        return internalCurrentPower;
    }

    /** Charges the internal buffer; returns what did not fit. */
    public double injectAEPower(double amount, Actionable mode) {
        double accepted = Math.min(amount, internalMaxPower - internalCurrentPower);
        if (mode == Actionable.MODULATE) {
            internalCurrentPower += accepted;
        }
        return amount - accepted;
    }

    public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
        double taken = Math.min(internalCurrentPower, multiplier.multiply(amount));
        if (mode == Actionable.MODULATE) {
            internalCurrentPower -= taken;
        }
        return multiplier.divide(taken);
    }

    @Override
    public void loadTag(CompoundTag tag) {
        super.loadTag(tag);
        internalCurrentPower = tag.m_128459_("internalCurrentPower");
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128347_("internalCurrentPower", internalCurrentPower);
    }
}
