/*
 * Runs after each updateBeforeRender of the craft confirm screen when missing-crafting mode is on.
 * While the plan is a simulation and the key check passes, it forces the start button on, swaps in
 * the missing-crafting label and sets its tooltip. The first original label is stored so it can be
 * written back once the condition ends. Two fields track what was changed, so the button is
 * touched only when it has to be restored. Any exception is ignored and leaves the button as it
 * is.
 */
package com.vallaria.mixin;

import app.garbetro.AddonConfig;

import appeng.client.gui.me.crafting.CraftConfirmScreen;
import appeng.menu.me.crafting.CraftConfirmMenu;
import appeng.menu.me.crafting.CraftingPlanSummary;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 缺失合成——界面侧。模拟计划下按住 Ctrl 时启用开始按钮，并换成缺失合成的标签与提示；否则恢复原标签。
 */
@Mixin(value = CraftConfirmScreen.class, remap = false)
public abstract class CraftConfirmScreenMissingCraftingMixin {

    @Shadow(remap = false)
    private Button start;

    /** 是否已设置缺失合成提示。 */
    private boolean vallaria$tooltipSet;

    /** 被替换前的原按钮标签；恢复时写回。 */
    private Component vallaria$savedStartLabel;

    /**
     * 每次渲染前：模拟计划 + Ctrl → 启用按钮并换标签与提示；否则恢复原标签并清提示。
     */
    @Inject(method = "updateBeforeRender", at = @At("TAIL"), remap = false)
    private void vallaria$enableMissingCraftingStart(CallbackInfo ci) {
        try {
            // 配置总闸
            if (AddonConfig.missingCraftingMode() == false) return;
            CraftConfirmMenu menu = ((CraftConfirmScreen) (Object) this).m_6262_();
            // Both the simulation plan and the key check must hold on this frame.
            boolean armed = isSimulationPlan(menu) && Screen.m_96638_();
            if (armed) {
                // This is set again on every armed frame because it runs after the screen's own
                // update.
                start.f_93623_ = true;
                // Saved only once, so later frames do not overwrite the original label with the
                // replacement.
                if (vallaria$savedStartLabel == null) {
                    vallaria$savedStartLabel = start.m_6035_();
                }
                start.m_93666_(Component.m_237115_("gui.vallaria.missing_crafting_button"));
                // The tooltip is built once for each armed period instead of every frame.
                if (vallaria$tooltipSet == false) {
                    start.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.vallaria.missing_crafting_start")));
                    vallaria$tooltipSet = true;
                }
            } else if (vallaria$tooltipSet || vallaria$savedStartLabel != null) {
                start.m_257544_(null);
                vallaria$tooltipSet = false;
                if (vallaria$savedStartLabel != null) {
                    start.m_93666_(vallaria$savedStartLabel);
                    vallaria$savedStartLabel = null;
                }
            }
        } catch (Throwable ignored) {
            // 出错时忽略，按钮维持原状
        }
    }

    /**
     * A null menu or a null plan summary counts as not a simulation.
     */
    private static boolean isSimulationPlan(CraftConfirmMenu menu) {
        if (menu == null) {
            return false;
        }
        CraftingPlanSummary summary = menu.getPlan();
        return summary != null && summary.isSimulation();
    }
}
