/*
 * Wraps CraftConfirmMenu.startJob on the server when missing-crafting mode is on. At the start, a
 * simulated plan in the menu's result field is swapped for a SimulatedCraftingPlan wrapper and the
 * BestEffort flag is raised. CraftingCpuHelperMixin reads that flag during extraction. At the end,
 * the flag is cleared and the original plan is put back, so the menu keeps its own plan once the
 * call returns. Any exception in the start hook is logged, and the job goes ahead unchanged.
 */
package com.vallaria.mixin;

import app.garbetro.AddonConfig;
import app.garbetro.BestEffort;
import app.garbetro.SimulatedCraftingPlan;

import appeng.api.networking.crafting.ICraftingPlan;
import appeng.menu.me.crafting.CraftConfirmMenu;

import com.vallaria.VallaRia;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 缺失合成——菜单侧。{@code startJob} 开头把模拟计划包装成 {@link SimulatedCraftingPlan}，
 * 并用 {@link BestEffort#setForceBestEffort(boolean)} 置尽力抽取标志；{@code startJob} 结束时清标志并恢复原计划。
 */
@Mixin(value = CraftConfirmMenu.class, remap = false)
public abstract class CraftConfirmMenuMissingCraftingMixin {

    /**
     * Holds the menu's plan. It points at the wrapper only while startJob runs.
     */
    @Shadow(remap = false)
    private ICraftingPlan result;

    /**
     * The unwrapped simulated plan. It is non-null only between the start and end hooks, or when
     * the end hook did not run.
     */
    private ICraftingPlan vallaria$originalSimResult;

    /**
     * 开单：模拟计划换成 {@link SimulatedCraftingPlan} 包装，并置尽力抽取标志。
     * <p>任何异常都吞掉，按原样处理。
     */
    @Inject(method = "startJob", at = @At("HEAD"), remap = false)
    private void vallaria$wrapForMissingCrafting(CallbackInfo ci) {
        try {
            // Clears the flag and gap before every early return, so a value left from an earlier
            // call cannot reach this job.
            BestEffort.setForceBestEffort(false);
            BestEffort.resetGap();
            // 客户端侧不处理
            if (((CraftConfirmMenu) (Object) this).isClientSide()) return;
            // 配置总闸
            if (AddonConfig.missingCraftingMode() == false) return;
            // If an earlier call left the wrapper in place, the original is restored first so a
            // wrapper is never wrapped again.
            if (vallaria$originalSimResult != null) {
                result = vallaria$originalSimResult;
                vallaria$originalSimResult = null;
            }
            if (result == null) return;
            // A plan that is not simulated keeps its own object but still gets the best-effort
            // flag.
            boolean wasSimulation = result.simulation();
            // 模拟计划：保存原计划，换成包装后的计划
            if (wasSimulation) {
                vallaria$originalSimResult = result;
                result = new SimulatedCraftingPlan(result);
            }
            // Raised only after every step above has succeeded. An exception before this point
            // leaves the flag false.
            BestEffort.setForceBestEffort(true);
            VallaRia.LOGGER.info("[VallaRia][缺失合成] 开单置位尽力抽取（计划模拟={}, 已包装={}）", wasSimulation, wasSimulation);
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][缺失合成] 包装计划失败，按原样处理", t);
        }
    }

    /**
     * startJob 结束：清尽力抽取标志，并把 result 恢复为被包装前的原计划。
     */
    @Inject(method = "startJob", at = @At("TAIL"), remap = false)
    private void vallaria$restoreOriginalPlan(CallbackInfo ci) {
        // This sits outside the try so the flag is cleared even if restoring fails, and even if
        // extraction never used it.
        BestEffort.setForceBestEffort(false);
        try {
            if (vallaria$originalSimResult != null) {
                result = vallaria$originalSimResult;
                vallaria$originalSimResult = null;
            }
        } catch (Throwable t) {
            VallaRia.LOGGER.debug("[VallaRia][缺失合成] 恢复计划失败", t);
        }
    }
}
