/*
 * Hooks the start of tryExtractInitialItems. When the BestEffort flag raised by the menu mixin is
 * set, it runs BestEffort.bestEffortExtract instead. It then clears the flag and cancels the
 * original with a null result. The flag is cleared at once, so the next extraction takes the
 * original path unless the flag is raised again. A log line records how many item kinds the plan
 * uses.
 */
package com.vallaria.mixin;

import app.garbetro.BestEffort;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.GenericStack;
import appeng.crafting.execution.CraftingCpuHelper;
import appeng.crafting.inv.ListCraftingInventory;

import com.vallaria.VallaRia;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 缺失合成——提交抽料。置了尽力抽取标志时，{@code tryExtractInitialItems} 改为尽力抽取，
 * 随后清标志并返回 null，跳过原版抽料。
 */
@Mixin(value = CraftingCpuHelper.class, remap = false)
public abstract class CraftingCpuHelperMixin {

    @Inject(method = "tryExtractInitialItems", at = @At("HEAD"), cancellable = true, remap = false)
    private static void vallaria$bestEffortExtractForMissingCrafting(ICraftingPlan plan, IGrid grid,
            ListCraftingInventory inv, IActionSource src, CallbackInfoReturnable<GenericStack> cir) {
        // With no flag set, the original extraction runs unchanged.
        if (BestEffort.isForceBestEffort() == false) return;
        BestEffort.bestEffortExtract(plan, grid, inv, src);
        // Clearing the flag here limits the best-effort path to this single extraction.
        BestEffort.setForceBestEffort(false);
        // Setting a return value cancels the original body, and the caller receives null.
        cir.setReturnValue(null);
        try {
            // Counts 0 when the plan or its used items are null. Failures in logging are
            // swallowed, so they cannot change the result.
            int used = plan != null && plan.usedItems() != null ? plan.usedItems().size() : 0;
            VallaRia.LOGGER.info("[VallaRia][缺失合成] 提交抽料改尽力抽取（订单先开、缺料等网络补，计划 {} 种料）", used);
        } catch (Throwable ignored) {}
    }
}
