/*
 * Runs an AE2 crafting provider for a multiblock. It holds up to slotCount encoded patterns,
 * decodes and checks each one, and solves the set of steps, usually off the server thread, into a
 * CraftSolution that lists the seed stocks it needs. The grid is offered net patterns only while
 * the multiblock is formed, the solution is READY and the seeds are present. Each accepted push
 * pays a per-craft FE or AE cost, scaled by the parallel count, and adds the scaled outputs to
 * pendingOutputs. serverTick then inserts those into grid storage. Patterns, seeds, pending
 * outputs and formation state are saved in NBT, and only the pattern list travels with a dropped
 * block item.
 */
package app.garbetro;

import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.blockentity.grid.AENetworkPowerBlockEntity;
import appeng.helpers.patternprovider.PatternContainer;

import com.vallaria.VallaRia;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Most fields are caches or per-tick counters that are rebuilt from patterns and solution. Only
 * patterns, seeds, pendingOutputs and formed are persisted, together with a signature of the
 * pattern set.
 */
public class RecursiveProxyBlockEntity extends AENetworkPowerBlockEntity implements ICraftingProvider, PatternContainer, MenuProvider {
   /**
    * Upper bound for slotCount. The constructor clamps the configured slot count into 1..16.
    */
   public static final int MAX_PATTERN_SLOTS = 16;
   /**
    * Limit on accepted pushes per server tick. pushPattern refuses once pushesThisTick reaches it,
    * and serverTick resets the counter.
    */
   private static final int PUSH_CAP_PER_TICK = 1024;
   public static final int SEED_CAPACITY = 64;
   public static final long UNLIMITED = Long.MAX_VALUE;
   /**
    * NBT keys shared by the save, load and drop-tag code. The pattern key is also written into
    * dropped item tags, so changing it breaks restoring patterns from older drops and saves.
    */
   private static final String PATTERNS_TAG = "vallaria_patterns";
   private static final String SEED_ITEMS_TAG = "vallaria_seed_items";
   private static final String SEED_FLUIDS_TAG = "vallaria_seed_fluids";
   private static final String PENDING_OUTPUTS_TAG = "vallaria_pending_outs";
   private static final String FORMED_TAG = "vallaria_formed";
   /**
    * Fixed at construction from config, and the lengths of patterns and decodedPatterns. Saved
    * slots beyond it are dropped on load.
    */
   final int slotCount;
   final ItemStack[] patterns;
   private final InternalInventory terminalInventory = new PatternInventory();
   /**
    * Per-slot decode cache parallel to patterns. A null entry means empty, not an accepted
    * pattern, or not yet decoded. removePattern and loadTag clear entries, and recomputePatterns
    * rewrites all of them.
    */
   private final PatternDecoder.DecodedPattern[] decodedPatterns;
   private final SeedStore seeds = new SeedStore(SEED_CAPACITY, UNLIMITED, SEED_CAPACITY, UNLIMITED);
   /**
    * Maps a seed id string to its AEKey so toSeedTag can serialise seeds. A seed whose id has no
    * entry here is left out of the saved tag.
    */
   private final Map<String, AEKey> seedKeys = new LinkedHashMap<>();
   private final IActionSource actionSource = IActionSource.ofMachine(this);
   /**
    * Current solve result. recomputePatterns sets it to a SOLVING placeholder, and applySolution
    * replaces it with the matching generation's result.
    */
   private CraftSolver.CraftSolution solution;
   private boolean seedsReady;
   /**
    * Outputs owed to the grid, summed per key. pushPattern adds to it, and deliverPending removes
    * what storage accepts. The insertion order of the LinkedHashMap is the delivery order.
    */
   private final Map<AEKey, Long> pendingOutputs;
   private int strandedCount;
   private List<IPatternDetails> availablePatterns;
   /**
    * Set when a push could not pay its power cost. The two pending fields keep the amount that
    * push needed, so isPowerWaiting can test that amount instead of a single craft.
    */
   private boolean powerWaiting;
   private double pendingPowerAe;
   private long pendingPowerFe;
   /**
    * Per-tick push bookkeeping. pushedThisTick tells serverTick whether to keep the power-wait
    * state. pushesThisTick enforces the cap, and pushesLogged stops the same count being logged
    * twice.
    */
   private boolean pushedThisTick;
   private int pushesThisTick;
   private int pushesLogged;
   private int lastRefusal;
   /**
    * -1 means no recent bulk denial. logBulkDenied stores the AE amount that was refused, and a
    * committed bulk push resets it to -1.
    */
   private double bulkDeniedAe;
   /**
    * Outstanding craft power that tickPowerWaiting pays down from FE, the machine buffer and the
    * grid. The waiting flag clears when both reach zero.
    */
   private double craftDebtAe;
   private long craftDebtFe;
   /**
    * Incremented by every recomputePatterns. applySolution ignores a result whose captured
    * generation no longer matches, so a slow older solve cannot overwrite a newer pattern set.
    */
   private int solveGeneration;
   /**
    * Merged net input and output lists shown in the menu. rebuildNetCache refills them when
    * netDirty is set or the configured extra costs change.
    */
   private List<GenericStack> netInputs;
   private List<GenericStack> netOutputs;
   /**
    * Pattern list last built for the grid, together with the extra-cost list and the
    * GarbeTroCalculation flag it was built with, so getAvailablePatterns can tell when a rebuild
    * is needed.
    */
   private List<IPatternDetails> patternCache;
   private List<GenericStack> extraCostsCache;
   private List<GenericStack> patternExtraCostsCache;
   private boolean garbeTroModeCache;
   private boolean netDirty;
   /**
    * Last insertion refusal, shown to open menus. serverTick clears it once the world time reaches
    * rejectExpiry, which is 70 ticks after it was set.
    */
   private RejectReason lastReject;
   private long rejectExpiry;
   private static final long REJECT_TIMEOUT_TICKS = 70L;
   /**
    * Shared across all instances and looked up lazily with double-checked locking. The fields are
    * volatile so that another thread sees reflectionResolved as true only after the class and
    * method have been stored.
    */
   private static volatile boolean reflectionResolved;
   private static volatile Class<?> parallelClass;
   private static volatile Method parallelMethod;
   private boolean formed;
   /**
    * True while the node has been online since the last offline state, so only the first state
    * change after coming online recalculates readiness and requests a pattern update.
    */
   private boolean updateQueued;
   /**
    * RecipeCatalysts.indexVersion() as recorded by the last server-side decode. A later mismatch
    * signals that catalyst lookups may now succeed.
    */
   private int indexVersion;
   /**
    * Identity cache for outputSets: cachedSets belongs to the solution object held in
    * cachedSolution.
    */
   private CraftSolver.CraftSolution cachedSolution;
   private List<Set<String>> cachedSets;
   /**
    * Stops a power shortage from being logged again on every isPowerWaiting poll within the same
    * wait.
    */
   private boolean powerWaitCache;
   /**
    * Forge energy capability of this block entity. It is resolved once, and energyResolved
    * remembers the result, including a null result.
    */
   @Nullable
   private IEnergyStorage energyStorage;
   private boolean energyResolved;
   /**
    * canAffordCraft reuses canAffordCache while the world time is at most 3 ticks past
    * powerCheckTick.
    */
   private long powerCheckTick;
   private boolean canAffordCache;
   /**
    * Lets serverTick run the formation check and a recompute once, on the first server tick after
    * load.
    */
   private boolean firstTickDone;
   /**
    * Hash string of the pattern slots at the last recompute. recomputeIfChanged compares against
    * it to skip needless solves.
    */
   private String patternSignature;
   /**
    * Set when a decode may have missed catalyst data because the recipe index was not ready.
    * serverTick retries once the index is warm or its version changes.
    */
   private boolean catalystsPending;
   /**
    * Set by onChunkUnloaded so that the removal hook does not insert pending outputs that were
    * already saved with the chunk.
    */
   private boolean chunkUnloaded;
   private static final String PATTERN_SIG_TAG = "ae2_pattern_sig";
   private static final String CACHED_READY_TAG = "ae2_cached_ready";

   public RecursiveProxyBlockEntity(BlockPos pPos, BlockState pBlockState) {
      super(ModRegistry.PROXY_BLOCK_ENTITY.get(), pPos, pBlockState);
      this.solution = CraftSolver.CraftSolution.empty(CraftSolver.CraftStatus.EMPTY, "无样板");
      this.seedsReady = false;
      this.pendingOutputs = new LinkedHashMap<>();
      this.availablePatterns = List.of();
      this.powerWaiting = false;
      this.pendingPowerAe = 0.0D;
      this.pendingPowerFe = 0L;
      this.pushedThisTick = false;
      this.pushesThisTick = 0;
      this.pushesLogged = 0;
      this.lastRefusal = 0;
      this.bulkDeniedAe = -1.0D;
      this.craftDebtAe = 0.0D;
      this.craftDebtFe = 0L;
      this.netInputs = List.of();
      this.netOutputs = List.of();
      this.patternCache = List.of();
      this.extraCostsCache = List.of();
      this.patternExtraCostsCache = List.of();
      this.garbeTroModeCache = false;
      this.netDirty = true;
      this.lastReject = RejectReason.NONE;
      this.rejectExpiry = Long.MIN_VALUE;
      this.formed = false;
      this.updateQueued = false;
      this.indexVersion = Integer.MIN_VALUE;
      this.cachedSolution = null;
      this.cachedSets = List.of();
      this.powerWaitCache = false;
      this.energyResolved = false;
      this.powerCheckTick = Long.MIN_VALUE;
      this.canAffordCache = false;
      this.firstTickDone = false;
      this.patternSignature = "";
      this.catalystsPending = false;
      // Clamps the configured slot count, so a config of 20 gives 16 slots and a config of 0 gives
      // 1.
      this.slotCount = Math.max(1, Math.min(MAX_PATTERN_SLOTS, AddonConfig.patternSlots()));
      this.patterns = new ItemStack[this.slotCount];
      this.decodedPatterns = new PatternDecoder.DecodedPattern[this.slotCount];

      // Slots start as ItemStack.f_41583_ and are never null. The stream code relies on this when
      // it calls methods on each slot without a null check.
      for(int i = 0; i < this.slotCount; ++i) {
         this.patterns[i] = ItemStack.f_41583_;
      }

      double idle = AddonConfig.idlePowerAe();
      double perCraft = AddonConfig.craftPowerAe();
      // Internal buffer of at least 256 AE, or eight crafts' worth if that is larger, scaled by
      // the CONFIG multiplier. With craftPowerAe at 100 the base is 800.
      this.setInternalMaxPower(PowerMultiplier.CONFIG.multiply(Math.max(256.0D, perCraft * 8.0D)));
      // Registers as a crafting provider, requires a channel and draws the configured idle power.
      // The grid asks for patterns only through this service.
      this.getMainNode().addService(ICraftingProvider.class, this).setFlags(GridFlags.REQUIRE_CHANNEL).setIdlePowerUsage(idle);
      this.setInternalPublicPowerStorage(true);
      // The buffer is public to the grid and accepts power only inbound. Crafts drain it through
      // extractAEPower in the payment code.
      this.setInternalPowerFlow(AccessRestriction.WRITE);
   }

   public int patternSlotCount() {
      return this.slotCount;
   }

   /**
    * Counts slots whose stack does not report m_41619_. Undecodable or unverified stacks still
    * count.
    */
   public int countFilledPatterns() {
      int n = 0;

      for(ItemStack p : this.patterns) {
         if (!p.m_41619_()) {
            ++n;
         }
      }

      return n;
   }

   /**
    * Going offline only re-arms updateQueued. The first state change after coming online
    * recalculates seedsReady and requests a pattern refresh, and later changes while online do
    * nothing.
    */
   public void onMainNodeStateChanged(IGridNodeListener.State reason) {
      if (!this.getMainNode().isOnline()) {
         this.updateQueued = false;
      } else if (!this.updateQueued) {
         this.updateQueued = true;
         this.updateReadyFlag();

         try {
            // Failure is only logged at debug level, because the grid calls getAvailablePatterns
            // again on its own later updates.
            ICraftingProvider.requestUpdate(this.getMainNode());
         } catch (Throwable e) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] initial requestUpdate failed", e);
         }

      }
   }

   /**
    * Before the superclass hook runs, makes one MODULATE pass inserting every pending output into
    * grid storage. Entries are removed only when storage accepts the whole amount. It iterates a
    * copy of the entry set because entries are removed during the loop. It is skipped after
    * onChunkUnloaded.
    */
   @Override
   public void m_7651_() {
      if (!this.chunkUnloaded && !this.pendingOutputs.isEmpty() && this.m_58904_() != null && this.getMainNode().isOnline()) {
         IGrid grid = this.getMainNode().getGrid();
         if (grid != null) {
            MEStorage storage = grid.getStorageService().getInventory();

            for(Map.Entry<AEKey, Long> en : new ArrayList<>(this.pendingOutputs.entrySet())) {
               long inserted = storage.insert(en.getKey(), en.getValue(), Actionable.MODULATE, this.actionSource);
               if (inserted >= en.getValue()) {
                  this.pendingOutputs.remove(en.getKey());
               }
            }
         }
      }

      super.m_7651_();
   }

   // The chunk was saved with the pending outputs; delivering them on removal as well would double them.
   @Override
   public void onChunkUnloaded() {
      this.chunkUnloaded = true;
   }

   public RejectReason lastReject() {
      return this.lastReject;
   }

   /**
    * Returns an immutable copy, so callers cannot change pendingOutputs through it.
    */
   public Map<AEKey, Long> pendingOutputsSnapshot() {
      return Map.copyOf(this.pendingOutputs);
   }

   public double pendingCraftDebtAe() {
      return this.craftDebtAe;
   }

   public long pendingCraftDebtFe() {
      return this.craftDebtFe;
   }

   public boolean isFormed() {
      return this.formed;
   }

   /**
    * Runs only on a server level. When formation flips it marks the block entity changed, asks the
    * grid to refresh patterns, which getAvailablePatterns gates on formed, and pushes the new
    * state to open menus.
    */
   public void recheckFormation() {
      Level level = this.f_58857_;
      if (level != null && !level.f_46443_) {
         boolean newFormed = this.detectFormation(level);
         if (newFormed != this.formed) {
            this.formed = newFormed;
            this.m_6596_();

            try {
               ICraftingProvider.requestUpdate(this.getMainNode());
            } catch (Throwable e) {
               VallaRia.LOGGER.debug("[VallaRia][proxy] requestUpdate after formation failed", e);
            }

            this.syncOpenMenus();
            VallaRia.LOGGER.debug("[VallaRia][proxy] formation → {}", newFormed);
         }
      }
   }

   /**
    * Treats each offset from FormationRules.faceOffsets as the vector from a candidate base to
    * this block, so each base is this position minus the offset. The first base that passes
    * isValidFormation makes the block formed.
    */
   private boolean detectFormation(Level lvl) {
      BlockPos me = this.f_58858_;

      for(int[] off : FormationRules.faceOffsets()) {
         BlockPos base = me.m_7918_(-off[0], -off[1], -off[2]);
         if (isValidFormation(lvl, base)) {
            return true;
         }
      }

      return false;
   }

   // The base must be air, surrounded by casings with exactly one controller on a face centre.
   private static boolean isValidFormation(Level lvl, BlockPos base) {
      // Checks the 26 neighbours of the base and fails fast on a controller that isFaceCenter
      // rejects, on a second controller, or on any block that is neither a ControllerBlock nor a
      // CasingBlock. An air base with 25 casings and one accepted controller gives true.
      if (!lvl.m_8055_(base).m_60795_()) {
         return false;
      } else {
         int controllers = 0;

         for(int dx = -1; dx <= 1; ++dx) {
            for(int dy = -1; dy <= 1; ++dy) {
               for(int dz = -1; dz <= 1; ++dz) {
                  if (dx != 0 || dy != 0 || dz != 0) {
                     Block b = lvl.m_8055_(base.m_7918_(dx, dy, dz)).m_60734_();
                     if (b instanceof ControllerBlock) {
                        if (!FormationRules.isFaceCenter(dx, dy, dz)) {
                           return false;
                        }

                        ++controllers;
                        if (controllers > 1) {
                           return false;
                        }
                     } else if (!(b instanceof CasingBlock)) {
                        return false;
                     }
                  }
               }
            }
         }

         return controllers == 1;
      }
   }

   /**
    * While unformed the menu shows FORMING whatever the solver status is, since patterns are
    * withheld in that state anyway.
    */
   public CraftSolver.CraftStatus displayStatus() {
      return this.formed ? this.solution.status : CraftSolver.CraftStatus.FORMING;
   }

   /**
    * Clearing syncs menus only if a reason was actually set. Setting a reason always restarts the
    * 70-tick expiry but syncs only when the reason changes, so repeated identical refusals do not
    * flood menu updates. Without a level the expiry is Long.MAX_VALUE.
    */
   private void setReject(RejectReason reason) {
      if (reason == RejectReason.NONE) {
         if (this.lastReject != RejectReason.NONE) {
            this.lastReject = RejectReason.NONE;
            this.rejectExpiry = Long.MIN_VALUE;
            this.syncOpenMenus();
         }

      } else {
         boolean newReason = this.lastReject != reason;
         this.lastReject = reason;
         this.rejectExpiry = this.f_58857_ != null ? this.f_58857_.m_46467_() + REJECT_TIMEOUT_TICKS : Long.MAX_VALUE;
         if (newReason) {
            this.syncOpenMenus();
         }

      }
   }

   public RejectReason checkPatternInsert(int slot, ItemStack stack) {
      return this.checkPatternInsert(slot, stack, true);
   }

   /**
    * Checks in a fixed order: slot range, formation, cycle lock, accepted pattern type, decodable
    * I/O, recipe verification (server only), and then an optional trial solve. The first failure
    * is recorded through setReject and returned, and NONE is recorded on success.
    */
   public RejectReason checkPatternInsert(int slot, ItemStack stack, boolean checkCycles) {
      if (slot >= 0 && slot < this.slotCount) {
         if (!this.formed) {
            this.setReject(RejectReason.NOT_FORMED);
            return RejectReason.NOT_FORMED;
         } else if (this.cycleLocked()) {
            this.setReject(RejectReason.CYCLE_LOCKED);
            return RejectReason.CYCLE_LOCKED;
         } else if (!PatternDecoder.isAcceptedPattern(stack)) {
            this.setReject(RejectReason.NOT_PATTERN);
            return RejectReason.NOT_PATTERN;
         } else {
            PatternDecoder.DecodedPattern d = this.decodePattern(stack);
            // Read before setReject changes lastReject, so repeated INVALID_IO refusals write the
            // warning only once until some other outcome resets it.
            boolean fresh = this.lastReject != RejectReason.INVALID_IO;
            if (d != null && !d.isEmpty()) {
               Level lvl = this.m_58904_();
               if (lvl != null && !lvl.f_46443_ && !this.isStepVerified(d)) {
                  this.reportInvalidIo(d, fresh, null);
                  this.setReject(RejectReason.INVALID_IO);
                  return RejectReason.INVALID_IO;
               } else if (checkCycles && this.wouldCreateMultipleCycles(slot, stack, d)) {
                  this.setReject(RejectReason.MULTIPLE_CYCLES);
                  return RejectReason.MULTIPLE_CYCLES;
               } else {
                  this.setReject(RejectReason.NONE);
                  return RejectReason.NONE;
               }
            } else {
               this.reportInvalidIo(d, fresh, "样板解不出 I/O（step=" + (d == null ? "null" : "empty") + "）");
               this.setReject(RejectReason.INVALID_IO);
               return RejectReason.INVALID_IO;
            }
         }
      } else {
         this.setReject(RejectReason.NOT_PATTERN);
         return RejectReason.NOT_PATTERN;
      }
   }

   /**
    * Writes one warning with a diagnosis from RecipeIndex, or with the fallback text when I/O
    * could not be decoded. Any exception is swallowed so that diagnostics cannot block the
    * refusal.
    */
   private void reportInvalidIo(@Nullable PatternDecoder.DecodedPattern d, boolean fresh, @Nullable String fallback) {
      if (fresh) {
         Level lvl = this.m_58904_();
         if (lvl != null && !lvl.f_46443_) {
            try {
               String diag;
               if (fallback == null && d != null && !d.isEmpty()) {
                  diag = RecipeIndex.diagnose(RecipeIndex.of(d.inputs(), d.primaryOutputs()), lvl);
                  if (!RecipeIndex.isIndexWarm()) {
                     diag = diag + " [配方索引未就绪，可能是刚进世界就被拒]";
                  }
               } else {
                  diag = fallback != null ? fallback : "样板解不出 I/O";
               }

               VallaRia.LOGGER.warn("[VallaRia][verify] reject pattern INVALID_IO {}", diag);
            } catch (Throwable ignored) {
            }

         }
      }
   }

   /**
    * Every status except EMPTY and NO_CYCLE locks the slots, including SOLVING. Insertions are
    * therefore refused while a solve is in flight and while a cycle is active.
    */
   public boolean cycleLocked() {
      CraftSolver.CraftSolution s = this.solution;
      return s != null && s.status != CraftSolver.CraftStatus.EMPTY && s.status != CraftSolver.CraftStatus.NO_CYCLE;
   }

   /**
    * Decodes the stack and, on a server level, attaches the catalyst amounts of the matching
    * recipe. The index version is recorded before the lookup, so a version change during the
    * lookup still sets catalystsPending. Exceptions also set it, and the plain decoded pattern is
    * returned.
    */
   @Nullable
   private PatternDecoder.DecodedPattern decodePattern(ItemStack stack) {
      PatternDecoder.DecodedPattern d = PatternDecoder.decode(stack, this.m_58904_());
      if (d == null) {
         return null;
      } else {
         Level lvl = this.m_58904_();
         if (lvl != null && !lvl.f_46443_) {
            try {
               this.indexVersion = RecipeCatalysts.indexVersion();
               String recipeId = RecipeIndex.findMatchingRecipeId(RecipeIndex.of(d.inputs(), d.primaryOutputs()), lvl);
               if (recipeId != null) {
                  Map<String, Long> cat = RecipeCatalysts.catalystAmounts(recipeId, lvl);
                  if (cat != null && !cat.isEmpty()) {
                     return d.withCatalysts(cat);
                  }
               }

               // Catalysts may be missing because the recipe index is not ready yet; retry later.
               if (!RecipeIndex.isIndexWarm() || RecipeCatalysts.indexVersion() != this.indexVersion) {
                  this.catalystsPending = true;
               }
            } catch (Throwable e) {
               this.catalystsPending = true;
            }

            return d;
         } else {
            return d;
         }
      }
   }

   /**
    * Runs the same pattern checks as checkPatternInsert, without the formation or cycle checks and
    * without recording a reject reason.
    */
   public boolean isPatternAccepted(ItemStack stack) {
      if (!this.cycleLocked() && this.isAcceptable(stack)) {
         PatternDecoder.DecodedPattern d = this.decodePattern(stack);
         return d != null && !d.isEmpty() && this.isStepVerified(d);
      } else {
         return false;
      }
   }

   private boolean isAcceptable(ItemStack stack) {
      return PatternDecoder.isAcceptedPattern(stack);
   }

   /**
    * Verification needs the server's recipe index, so on the client, or with no level, every
    * decoded pattern is treated as verified.
    */
   private boolean isStepVerified(PatternDecoder.DecodedPattern d) {
      Level lvl = this.m_58904_();
      if (lvl != null && !lvl.f_46443_) {
         return RecipeIndex.isStepVerified(RecipeIndex.of(d.inputs(), d.primaryOutputs()), lvl);
      } else {
         return true;
      }
   }

   /**
    * Fills the decode cache lazily. A null decode result is stored as null, so that slot is
    * decoded again on every later call.
    */
   private PatternDecoder.DecodedPattern decodedPatternAt(int slot) {
      if (slot >= 0 && slot < this.slotCount) {
         PatternDecoder.DecodedPattern cached = this.decodedPatterns[slot];
         if (cached != null) {
            return cached;
         } else {
            ItemStack stack = this.patterns[slot];
            if (stack.m_41619_()) {
               return null;
            } else if (!this.isAcceptable(stack)) {
               return null;
            } else {
               PatternDecoder.DecodedPattern decoded = this.decodePattern(stack);
               this.decodedPatterns[slot] = decoded;
               return decoded;
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Runs the full check including the trial solve. On success it stores a copy of the item,
    * re-decodes it for the cache, clears any reject and starts a new solve. A refused item leaves
    * the slot unchanged and returns false.
    */
   public boolean setPattern(int slot, ItemStack item) {
      if (this.checkPatternInsert(slot, item, true) != RejectReason.NONE) {
         return false;
      } else {
         PatternDecoder.DecodedPattern decoded = null;
         if (PatternDecoder.isAcceptedPattern(item)) {
            decoded = this.decodePattern(item);
         }

         this.patterns[slot] = item.m_41777_();
         this.decodedPatterns[slot] = decoded;
         this.lastReject = RejectReason.NONE;
         this.rejectExpiry = Long.MIN_VALUE;
         this.recomputePatterns();
         return true;
      }
   }

   /**
    * Omits the trial solve so that the terminal's validity test stays cheap. setPattern still runs
    * that check when the item is actually set.
    */
   public boolean mayPlacePattern(int slot, ItemStack stack) {
      return this.checkPatternInsert(slot, stack, false) == RejectReason.NONE;
   }

   /**
    * Builds the step list as if the candidate already sat in the slot, replacing whatever is
    * there, and solves it synchronously on the caller's thread. Only a MULTIPLE_CYCLES result
    * refuses the candidate.
    */
   private boolean wouldCreateMultipleCycles(int slot, ItemStack stack, PatternDecoder.DecodedPattern decoded) {
      List<CraftSolver.CraftStep> steps = new ArrayList<>(this.slotCount);

      for(int i = 0; i < this.slotCount; ++i) {
         if (i == slot) {
            if (decoded != null && !decoded.isEmpty()) {
               steps.add(decoded.toStep());
            }
         } else {
            PatternDecoder.DecodedPattern d = this.decodedPatternAt(i);
            if (d != null && !d.isEmpty()) {
               steps.add(d.toStep());
            }
         }
      }

      CraftSolver.CraftSolution sol = CraftSolver.solve(steps);
      return sol.status == CraftSolver.CraftStatus.MULTIPLE_CYCLES;
   }

   /**
    * Removal bypasses every reject check, even while cycle-locked, and returns the old stack. The
    * returned stack is the held instance, not a copy.
    */
   public ItemStack removePattern(int slot) {
      if (slot >= 0 && slot < this.slotCount) {
         ItemStack old = this.patterns[slot];
         this.patterns[slot] = ItemStack.f_41583_;
         this.decodedPatterns[slot] = null;
         this.recomputePatterns();
         return old;
      } else {
         return ItemStack.f_41583_;
      }
   }

   public ItemStack patternAt(int slot) {
      return slot >= 0 && slot < this.slotCount ? this.patterns[slot] : ItemStack.f_41583_;
   }

   public IGrid getGrid() {
      return this.getMainNode().getGrid();
   }

   public boolean isVisibleInTerminal() {
      return this.formed;
   }

   public InternalInventory getTerminalPatternInventory() {
      return this.terminalInventory;
   }

   /**
    * Combines the three position getters with shifts of 24, 8 and 0 joined by XOR, in int
    * arithmetic before widening. For getter values 2, 1 and 64 in that order: 2<<24 ^ 1<<8 ^ 64 =
    * 33554752.
    */
   public long getTerminalSortOrder() {
      if (this.f_58857_ == null) {
         return 0L;
      } else {
         BlockPos bp = this.m_58899_();
         return bp.m_123343_() << 24 ^ bp.m_123341_() << 8 ^ bp.m_123342_();
      }
   }

   /**
    * Terminal grouping uses the proxy item as the icon, the custom name or the default translation
    * key, and a single line showing the position.
    */
   public PatternContainerGroup getTerminalGroup() {
      AEItemKey icon = AEItemKey.of(new ItemStack(ModRegistry.PROXY_BLOCK_ITEM.get()));
      Component name = this.m_8077_() ? this.m_7770_() : Component.m_237115_("block.vallaria.recursive_proxy_crafter");
      MutableComponent location = Component.m_237113_("@" + this.m_58899_().m_123344_());
      return new PatternContainerGroup(icon, name, List.of(location));
   }

   /**
    * Rebuilds every slot's decode, resets the net and pattern caches, and starts a new solve
    * generation. Until the result arrives the status is SOLVING, which locks insertion and hides
    * all patterns from the grid.
    */
   private void recomputePatterns() {
      DebugLog.activity();
      List<CraftSolver.CraftStep> steps = new ArrayList<>(this.slotCount);
      // Cleared before decoding, so only decodes in this pass can set it again.
      this.catalystsPending = false;

      for(int i = 0; i < this.slotCount; ++i) {
         ItemStack p = this.patterns[i];
         if (!p.m_41619_() && this.isAcceptable(p)) {
            PatternDecoder.DecodedPattern d = this.decodePattern(p);
            this.decodedPatterns[i] = d;
            if (d != null && !d.isEmpty()) {
               steps.add(d.toStep());
            }
         } else {
            this.decodedPatterns[i] = null;
         }
      }

      this.netDirty = true;
      this.patternCache = List.of();
      this.availablePatterns = List.of();
      int gen = ++this.solveGeneration;
      this.solution = CraftSolver.CraftSolution.empty(CraftSolver.CraftStatus.SOLVING, "calculating");
      this.updateReadyFlag();
      this.m_6596_();
      this.syncOpenMenus();
      // An empty step list is solved inline, so an emptied machine settles at once without going
      // through the scheduler.
      if (steps.isEmpty()) {
         this.applySolution(CraftSolver.solve(steps), gen);
      } else {
         // Solve off-thread, then apply the result back on the server thread.
         Level capturedLevel = this.f_58857_;
         // The worker hands the result to the server thread through execute when the captured
         // level is a ServerLevel with a server. In any other case it applies the result on the
         // worker thread.
         ServerScheduler.run(() -> {
            CraftSolver.CraftSolution sol = CraftSolver.solve(steps);
            if (capturedLevel instanceof ServerLevel sl) {
               MinecraftServer srv = sl.m_7654_();
               if (srv != null) {
                  srv.execute(() -> {
                     this.applySolution(sol, gen);
                  });
                  return;
               }
            }

            this.applySolution(sol, gen);
         });
      }
   }

   /**
    * Drops results from stale generations and null results, and does nothing when m_58901_ reports
    * true or the level is a client level. A failure in the state update aborts before the menu
    * sync, which has its own guard.
    */
   private void applySolution(CraftSolver.CraftSolution sol, int gen) {
      if (gen == this.solveGeneration && sol != null) {
         if (!this.m_58901_()) {
            if (this.f_58857_ == null || !this.f_58857_.f_46443_) {
               try {
                  this.solution = sol;
                  this.netDirty = true;
                  this.patternCache = List.of();
                  this.availablePatterns = List.of();
                  this.updateReadyFlag();
                  this.m_6596_();
                  ICraftingProvider.requestUpdate(this.getMainNode());
               } catch (Throwable e) {
                  VallaRia.LOGGER.debug("[VallaRia][proxy] applySolution failed", e);
                  return;
               }

               try {
                  this.syncOpenMenus();
               } catch (Throwable e) {
                  VallaRia.LOGGER.debug("[VallaRia][proxy] syncOpenMenus failed", e);
               }

               VallaRia.LOGGER.debug("[VallaRia][proxy] 样板集变化 → {}（{}）", this.solution.status, this.solution.detail);
            }
         }
      }
   }

   /**
    * Scans every player in this server level and forces a refresh only for open ProxyMenus whose
    * belongsTo matches this block entity. A failure for one menu is logged and the loop continues.
    */
   private void syncOpenMenus() {
      if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
         if (!(this.f_58857_ instanceof ServerLevel sl)) {
            return;
         }

         for(ServerPlayer sp : sl.m_6907_()) {
            if (sp != null && !sp.m_9232_() && sp.f_36096_ instanceof ProxyMenu menu) {
               if (menu.belongsTo(this)) {
                  try {
                     menu.forceRefreshAndSync();
                  } catch (Throwable e) {
                     VallaRia.LOGGER.debug("[VallaRia][proxy] forceRefresh failed", e);
                  }
               }
            }
         }
      }

   }

   /**
    * Decodes with no level, so the step carries no catalyst data. An undecodable stack yields a
    * step with no inputs and no outputs.
    */
   private static CraftSolver.CraftStep stepOf(ItemStack pattern) {
      PatternDecoder.DecodedPattern d = PatternDecoder.decode(pattern, null);
      if (d == null) {
         return new CraftSolver.CraftStep(List.of(), List.of());
      } else {
         return d.toStep();
      }
   }

   public CraftSolver.CraftSolution solution() {
      return this.solution;
   }

   public Map<String, GenericStack> requiredSeeds() {
      return this.solution.requiredSeeds;
   }

   public List<GenericStack> netInputs() {
      this.rebuildNetCache();
      return this.netInputs;
   }

   public List<GenericStack> netOutputs() {
      this.rebuildNetCache();
      return this.netOutputs;
   }

   /**
    * Net inputs keep the largest amount of each key across steps rather than the sum, and the
    * configured extra costs are then added on top. For example, A×2 and A×5 in two steps plus an
    * extra A×1 gives A×6. Extras apply only when the solution is READY.
    */
   private void rebuildNetCache() {
      List<GenericStack> extra = this.solution.status == CraftSolver.CraftStatus.READY ? AddonConfig.extraCosts() : List.of();
      if (!this.netDirty && extra.equals(this.extraCostsCache) && this.netOutputs != null) {
         return;
      }

      this.extraCostsCache = extra;
      Map<AEKey, Long> inMax = new LinkedHashMap<>();
      Map<AEKey, Long> outMax = new LinkedHashMap<>();

      for(CraftTaskKey t : this.solution.steps) {
         for(GenericStack s : t.data().inputs()) {
            inMax.merge(s.what(), s.amount(), Math::max);
         }
      }

      // Net outputs take, per key, the largest amount seen among all alternative lists.
      for(List<GenericStack> alts : this.solution.alternatives.values()) {
         if (alts == null) {
            continue;
         }

         for(GenericStack s : alts) {
            if (s != null && s.what() != null) {
               outMax.merge(s.what(), s.amount(), Math::max);
            }
         }
      }

      // Without alternatives, fall back to the plain step outputs.
      if (outMax.isEmpty()) {
         for(CraftTaskKey t : this.solution.steps) {
            for(GenericStack s : t.data().outputs()) {
               if (s != null && s.what() != null) {
                  outMax.merge(s.what(), s.amount(), Math::max);
               }
            }
         }
      }

      for(GenericStack s : extra) {
         inMax.merge(s.what(), s.amount(), Long::sum);
      }

      this.netInputs = nonNullStacks(inMax);
      this.netOutputs = nonNullStacks(outMax);
      this.netDirty = false;
   }

   /**
    * Keeps the map's order and returns an immutable list.
    */
   private static List<GenericStack> nonNullStacks(Map<AEKey, Long> map) {
      if (map.isEmpty()) {
         return List.of();
      } else {
         List<GenericStack> out = new ArrayList<>(map.size());

         for(Map.Entry<AEKey, Long> e : map.entrySet()) {
            out.add(new GenericStack(e.getKey(), e.getValue()));
         }

         return List.copyOf(out);
      }
   }

   /**
    * Item seeds are copied first and fluid seeds second, so an id present in both reports the
    * fluid amount.
    */
   public Map<String, Long> seedAmounts() {
      Map<String, Long> map = new LinkedHashMap<>();

      for(Map.Entry<String, Long> e : this.seeds.itemSeeds().entrySet()) {
         map.put(e.getKey(), e.getValue());
      }

      for(Map.Entry<String, Long> e : this.seeds.fluidSeeds().entrySet()) {
         map.put(e.getKey(), e.getValue());
      }

      return map;
   }

   public boolean seedsReady() {
      return this.seedsReady;
   }

   /**
    * Call this after any change to formed, solution or seed amounts. pushPattern and
    * getAvailablePatterns read the flag and do not recompute it.
    */
   private void updateReadyFlag() {
      this.seedsReady = this.formed && this.seedsSatisfySolution();
   }

   private boolean seedsSatisfySolution() {
      if (this.solution.status != CraftSolver.CraftStatus.READY) {
         return false;
      } else {
         for(Map.Entry<String, GenericStack> e : this.solution.requiredSeeds.entrySet()) {
            String id = e.getKey();
            long need = e.getValue().amount();
            // Adds the item and fluid amounts under the same id. A requirement of 4 with 3 items
            // and no fluid makes the seeds insufficient.
            long have = this.seeds.itemSeeds().getOrDefault(id, 0L) + this.seeds.fluidSeeds().getOrDefault(id, 0L);
            if (have < need) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Pulls from grid storage only the shortfall for each required seed. With 10 required and 3
    * held it extracts up to 7 and accepts a partial extraction. The return value is the total
    * moved, and any gain refreshes readiness and asks the grid for a pattern update.
    */
   public long replenishSeedsFromNetwork() {
      if (this.formed && this.solution.status == CraftSolver.CraftStatus.READY && this.getMainNode().isOnline()) {
         IGrid grid = this.getMainNode().getGrid();
         if (grid == null) {
            return 0L;
         } else {
            MEStorage storage = grid.getStorageService().getInventory();
            long total = 0L;

            for(Map.Entry<String, GenericStack> e : this.solution.requiredSeeds.entrySet()) {
               String id = e.getKey();
               GenericStack req = e.getValue();
               AEKey what = req.what();
               long have = this.seeds.itemSeeds().getOrDefault(id, 0L) + this.seeds.fluidSeeds().getOrDefault(id, 0L);
               long need = req.amount() - have;
               if (need > 0L) {
                  long inj = storage.extract(what, need, Actionable.MODULATE, this.actionSource);
                  if (inj > 0L) {
                     this.addSeed(id, what, inj);
                     total += inj;
                  }
               }
            }

            if (total > 0L) {
               DebugLog.activity();
               this.updateReadyFlag();
               this.m_6596_();
               ICraftingProvider.requestUpdate(this.getMainNode());
               DebugLog.debug("seeds", "[VallaRia][proxy] 种子补充入池 total={} seedsReady={}", total, this.seedsReady);
            }

            return total;
         }
      } else {
         return 0L;
      }
   }

   /**
    * The seed id's key is recorded once. Item keys go to the item bucket and every other key type
    * goes to the fluid bucket.
    */
   private void addSeed(String id, AEKey what, long amount) {
      this.seedKeys.putIfAbsent(id, what);
      if (what.getType().equals(AEKeyType.items())) {
         this.seeds.addItem(id, amount, false);
      } else {
         this.seeds.addFluid(id, amount, false);
      }

   }

   /**
    * Returns nothing unless formed, READY and seeded. The cache is reused only while the extras
    * and mode are unchanged and availablePatterns is the very same list object, since
    * recomputePatterns and applySolution reset both lists to empty.
    */
   public List<IPatternDetails> getAvailablePatterns() {
      if (!this.formed || this.solution.status != CraftSolver.CraftStatus.READY || !this.seedsReady) {
         this.availablePatterns = List.of();
         return this.availablePatterns;
      } else {
         List<GenericStack> extra = AddonConfig.extraCosts();
         boolean garbeTroMode = AddonConfig.GarbeTroCalculationMode();
         if (!this.patternCache.isEmpty() && extra.equals(this.patternExtraCostsCache) && garbeTroMode == this.garbeTroModeCache && this.availablePatterns == this.patternCache) {
            return this.patternCache;
         } else {
            this.patternExtraCostsCache = extra;
            this.garbeTroModeCache = garbeTroMode;
            this.patternCache = this.buildPatterns(extra, garbeTroMode);
            this.availablePatterns = this.patternCache;
            return this.patternCache;
         }
      }
   }

   /**
    * Each solution step becomes one pattern: its inputs plus the extra costs, netted against its
    * outputs. Steps whose net gives no key are left out. In GarbeTroCalculation mode each pattern
    * is wrapped by GtoDetector.
    */
   private List<IPatternDetails> buildPatterns(List<GenericStack> extra, boolean garbeTroMode) {
      // An empty solution gives an empty list, so getAvailablePatterns has nothing to cache in
      // that case.
      if (this.solution.steps.isEmpty()) {
         return List.of();
      } else {
         List<IPatternDetails> out = new ArrayList<>(this.solution.steps.size());

         for(CraftTaskKey t : this.solution.steps) {
            List<GenericStack> ins = new ArrayList<>(t.data().inputs().size() + extra.size());
            ins.addAll(t.data().inputs());
            ins.addAll(extra);
            PatternNet net = PatternNet.netOf(ins, t.data().outputs());
            CraftTaskKey key = CraftTaskKey.ofOrNull(net);
            if (key != null) {
               IPatternDetails details = garbeTroMode ? GtoDetector.wrap(key) : key;
               out.add(details);
            }
         }

         return List.copyOf(out);
      }
   }

   // True when all outputs of the given pattern fall into one step's output set of the current solution.
   private boolean matchesSolution(IPatternDetails d) {
      // Any exception from the pattern's getOutputs counts as no match, so a faulty foreign
      // pattern is refused instead of being thrown into the grid.
      try {
         GenericStack[] outs = d.getOutputs();
         if (outs != null && outs.length != 0) {
            if (this.solution == null) {
               return false;
            } else {
               List<String> ids = new ArrayList<>(outs.length);
               boolean any = false;

               for(GenericStack o : outs) {
                  if (o != null && o.what() != null) {
                     // Output keys are compared as KeyIds id strings, the same form outputSets
                     // uses, so a pattern with an alternative output still matches its step.
                     ids.add(KeyIds.id(o.what()));
                     any = true;
                  }
               }

               if (!any) {
                  return false;
               } else {
                  for(Set<String> set : this.outputSets()) {
                     boolean all = true;

                     for(String id : ids) {
                        if (!set.contains(id)) {
                           all = false;
                           break;
                        }
                     }

                     if (all) {
                        return true;
                     }
                  }

                  return false;
               }
            }
         } else {
            return false;
         }
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Rebuilt only when the solution object changes, because cachedSolution is compared by
    * identity. Each step contributes the ids of its outputs plus all recorded alternative ids for
    * them, and steps with no output are dropped. A solution that is not READY gives no sets.
    */
   private List<Set<String>> outputSets() {
      CraftSolver.CraftSolution sol = this.solution;
      if (sol != null && sol.status == CraftSolver.CraftStatus.READY) {
         if (this.cachedSolution == sol) {
            return this.cachedSets;
         } else {
            List<Set<String>> sets = new ArrayList<>(sol.steps.size());

            for(CraftTaskKey t : sol.steps) {
               Set<String> set = new HashSet<>();

               for(GenericStack o : t.data().outputs()) {
                  if (o != null && o.what() != null) {
                     String id = KeyIds.id(o.what());
                     set.add(id);
                     List<GenericStack> alts = sol.alternatives.get(id);
                     if (alts != null) {
                        for(GenericStack a : alts) {
                           if (a != null && a.what() != null) {
                              set.add(KeyIds.id(a.what()));
                           }
                        }
                     }
                  }
               }

               if (!set.isEmpty()) {
                  sets.add(set);
               }
            }

            this.cachedSolution = sol;
            this.cachedSets = List.copyOf(sets);
            return this.cachedSets;
         }
      } else {
         return List.of();
      }
   }

   public int getPatternPriority() {
      return 0;
   }

   /**
    * Reports waiting only when patterns would be offered. After a refused push it tests that
    * push's full cost and logs the first shortage once. Otherwise it tests the cost of a single
    * craft through the short cache.
    */
   public boolean isPowerWaiting() {
      if (this.formed && this.solution.status == CraftSolver.CraftStatus.READY && this.seedsReady) {
         if (this.powerWaiting) {
            boolean wait = !this.canAffordPower(this.pendingPowerAe, this.pendingPowerFe);
            if (wait) {
               if (!this.powerWaitCache) {
                  this.powerWaitCache = true;
                  this.logPowerShortage(this.pendingPowerAe, this.pendingPowerFe);
               }
            } else {
               this.powerWaitCache = false;
            }

            return wait;
         } else {
            this.powerWaitCache = false;
            return !this.canAffordCraft();
         }
      } else {
         return false;
      }
   }

   /**
    * Every probe uses SIMULATE, so logging a shortage never drains any power.
    */
   private void logPowerShortage(double needAe, long needFe) {
      IEnergyStorage fe = this.resolveEnergyStorage();
      double machExtract = 0.0D;

      try {
         machExtract = this.extractAEPower(needAe, Actionable.SIMULATE, PowerMultiplier.ONE);
      } catch (Throwable ignored) {
      }

      double gridStored = 0.0D;
      IGrid grid = this.getMainNode().getGrid();
      if (grid != null) {
         gridStored = grid.getEnergyService().getStoredPower();
      }

      DebugLog.debug("power", "[VallaRia][proxy] 判定能量不足：needAe={} needFe={} | FE仓存在={} canExtract={} getEnergyStored={} | 机器内部AE本次可抽={} | ME网络AE总量={}", needAe, needFe, fe != null, fe != null && fe.canExtract(), fe != null ? fe.getEnergyStored() : -1, machExtract, gridStored);
   }

   /**
    * The capability is resolved only on the first call. A null or failed lookup is remembered as
    * null and is not retried.
    */
   @Nullable
   private IEnergyStorage resolveEnergyStorage() {
      if (this.energyResolved) {
         return this.energyStorage;
      } else {
         this.energyResolved = true;

         try {
            this.energyStorage = this.getCapability(ForgeCapabilities.ENERGY).resolve().orElse(null);
         } catch (Throwable e) {
            this.energyStorage = null;
         }

         return this.energyStorage;
      }
   }

   // Result is cached for a few ticks.
   private boolean canAffordCraft() {
      // With no level the tick is Long.MIN_VALUE, which is also the reset marker, so results are
      // then never reused. Checked at tick 100, the cache serves ticks 100 to 103 and a fresh
      // check runs at 104.
      long tick = this.f_58857_ != null ? this.f_58857_.m_46467_() : Long.MIN_VALUE;
      if (this.powerCheckTick != Long.MIN_VALUE && tick - this.powerCheckTick >= 0L && tick - this.powerCheckTick < 4L) {
         return this.canAffordCache;
      } else {
         boolean v;
         try {
            v = this.canAffordCraftCost();
         } catch (Throwable e) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] canAffordCraftCost failed", e);
            v = false;
         }

         this.canAffordCache = v;
         this.powerCheckTick = tick;
         return v;
      }
   }

   private boolean canAffordCraftCost() {
      return this.canAffordPower(AddonConfig.craftPowerAe(), craftFeCost(1L));
   }

   /**
    * Saturates rather than overflowing. With 1000 FE per craft, a multiplier of 5 costs 5000, and
    * any multiplier above Long.MAX_VALUE/1000 costs Long.MAX_VALUE. A non-positive rate or
    * multiplier costs nothing.
    */
   private static long craftFeCost(long multiplier) {
      long perCraft = AddonConfig.craftPowerFe();
      if (perCraft > 0L && multiplier > 0L) {
         return multiplier > Long.MAX_VALUE / perCraft ? Long.MAX_VALUE : perCraft * multiplier;
      } else {
         return 0L;
      }
   }

   /**
    * Forge energy storage reports an int, so a need above the int range is judged by whether the
    * store reports Integer.MAX_VALUE.
    */
   private boolean canExtractFe(long needFe) {
      if (needFe <= 0L) {
         return true;
      } else {
         IEnergyStorage fe = this.resolveEnergyStorage();
         if (fe != null && fe.canExtract()) {
            long stored = fe.getEnergyStored();
            return needFe <= Integer.MAX_VALUE ? stored >= needFe : stored >= Integer.MAX_VALUE;
         } else {
            return false;
         }
      }
   }

   /**
    * Within int range it checks the stored amount and then extracts once, requiring the full
    * amount. Larger needs are extracted in up to 64 int-sized rounds, and all of it is put back if
    * the total falls short.
    */
   private boolean payFe(long needFe) {
      if (needFe <= 0L) {
         return true;
      } else {
         IEnergyStorage fe = this.resolveEnergyStorage();
         if (fe != null && fe.canExtract()) {
            if (needFe <= Integer.MAX_VALUE) {
               int need = (int)needFe;
               return fe.getEnergyStored() >= need && fe.extractEnergy(need, false) >= need;
            } else {
               long remaining = needFe;
               long removed = 0L;

               for(int rounds = 0; rounds < 64 && remaining > 0L; ++rounds) {
                  int pulled = fe.extractEnergy((int)Math.min(Integer.MAX_VALUE, remaining), false);
                  if (pulled <= 0) {
                     break;
                  }

                  removed += pulled;
                  remaining -= pulled;
               }

               if (remaining <= 0L) {
                  return true;
               } else {
                  // Not enough: give back what was already taken.
                  long refund = removed;

                  while(refund > 0L) {
                     int returned = fe.receiveEnergy((int)Math.min(Integer.MAX_VALUE, refund), false);
                     if (returned <= 0) {
                        break;
                     }

                     refund -= returned;
                  }

                  return false;
               }
            }
         } else {
            return false;
         }
      }
   }

   /**
    * FE is tried first, and sufficient FE alone makes the craft affordable. If FE is short and
    * there is no AE price, the answer is no. For AE it simulates the machine buffer, then asks the
    * grid for the remainder at ONE and then at CONFIG. The 1e-6 margin absorbs floating-point
    * rounding.
    */
   private boolean canAffordPower(double ae, long fe) {
      if (fe > 0L) {
         if (this.canExtractFe(fe)) {
            return true;
         }

         if (ae <= 0.0D) {
            return false;
         }
      }

      if (ae <= 0.0D) {
         return true;
      } else {
         double machExtract = this.extractAEPower(ae, Actionable.SIMULATE, PowerMultiplier.ONE);
         if (machExtract + 1.0E-6D >= ae) {
            return true;
         } else {
            IGrid grid = this.getMainNode().getGrid();
            if (grid == null) {
               return false;
            } else {
               IEnergyService es = grid.getEnergyService();
               // Only the part the machine buffer cannot cover is asked of the grid. A need of 10
               // with 4 in the buffer probes the grid for 6.
               double need = ae - machExtract;
               if (es.extractAEPower(need, Actionable.SIMULATE, PowerMultiplier.ONE) + 1.0E-6D >= need) {
                  return true;
               } else {
                  return es.extractAEPower(need, Actionable.SIMULATE, PowerMultiplier.CONFIG) + 1.0E-6D >= need;
               }
            }
         }
      }
   }

   /**
    * True exactly when getAvailablePatterns would return nothing.
    */
   public boolean isBusy() {
      return !this.formed || this.solution.status != CraftSolver.CraftStatus.READY || !this.seedsReady;
   }

   public boolean pushPattern(IPatternDetails details, KeyCounter[] inputHolder) {
      if (this.formed && details != null && this.seedsReady && this.solution.status == CraftSolver.CraftStatus.READY) {
         // Patterns offered in GarbeTroCalculation mode arrive wrapped. Matching and output lookup
         // use the unwrapped pattern, falling back to the one given.
         IPatternDetails inner = GtoDetector.unwrap(details);
         if (inner == null) {
            inner = details;
         }

         // The cached list may have been reset by a new solve, so it is rebuilt before matching.
         List<IPatternDetails> avail = this.availablePatterns;
         if (avail.isEmpty()) {
            avail = this.getAvailablePatterns();
         }

         boolean known = false;

         for(IPatternDetails a : avail) {
            if (a == inner || a == details || a.equals(inner)) {
               known = true;
               break;
            }
         }

         // A task key not in the offered list is still accepted if it is a net key equal to a
         // solution step. A non-net key is refused outright.
         if (!known && inner instanceof CraftTaskKey key) {
            if (!key.isNet()) {
               return false;
            }

            for(CraftTaskKey step : this.solution.steps) {
               if (step.equals(key)) {
                  known = true;
                  break;
               }
            }
         }

         if (!known) {
            known = this.matchesSolution(inner);
         }

         if (!known) {
            return false;
         } else {
            DebugLog.activity();
            // Marks this tick as active before the cap check, so serverTick keeps any power-wait
            // state for the next tick.
            this.pushedThisTick = true;
            if (this.pushesThisTick >= PUSH_CAP_PER_TICK) {
               this.reportRefusal(1);
               return false;
            } else {
               AeCpuBridge.BulkCraftHandle bulk = AeCpuBridge.resolve(this.getMainNode().getGrid(), inner != null ? inner : details);
               // The per-craft costs are multiplied by the parallel count, so eight parallel
               // crafts cost eight times craftPowerAe and craftFeCost(8).
               long amount = this.countParallel(details, inputHolder);
               double needAe = AddonConfig.craftPowerAe() * amount;
               long needFe = craftFeCost(amount);
               // A bulk handle first extracts its inputs. If that falls short the push falls back
               // to the plain count. If it succeeds, the power check uses the handle's executed
               // count, and an unaffordable total rolls the extraction back.
               if (bulk != null) {
                  if (!bulk.extract(this.f_58857_)) {
                     this.logBulkShortfall(bulk.remaining());
                     bulk = null;
                  } else {
                     long fullExecuted = bulk.executed();
                     double fullNeedAe = AddonConfig.craftPowerAe() * fullExecuted;
                     long fullNeedFe = craftFeCost(fullExecuted);
                     if (this.canAffordPower(fullNeedAe, fullNeedFe)) {
                        amount = fullExecuted;
                        needAe = fullNeedAe;
                        needFe = fullNeedFe;
                     } else {
                        bulk.rollback();
                        this.logBulkDenied(fullNeedAe, fullNeedFe);
                        bulk = null;
                     }
                  }
               }

               this.pushedThisTick = true;
               this.pendingPowerAe = needAe;
               this.pendingPowerFe = needFe;
               // A failed payment rolls back any bulk extraction, keeps the needed amounts for
               // isPowerWaiting and refuses the push. The crafting CPU can then retry later.
               if (!this.tryPayCraftCost(amount)) {
                  if (bulk != null) {
                     bulk.rollback();
                  }

                  this.powerWaiting = true;
                  this.reportRefusal(2);
                  VallaRia.LOGGER.debug("[VallaRia][proxy] 能量不足，挂起等待 parallel={} needAe={} needFe={}", amount, needAe, needFe);
                  return false;
               } else {
                  this.powerWaiting = false;
                  this.pendingPowerAe = 0.0D;
                  this.pendingPowerFe = 0L;
                  ++this.pushesThisTick;
                  this.lastRefusal = 0;
                  if (bulk != null) {
                     bulk.commit();
                     this.bulkDeniedAe = -1.0D;
                     DebugLog.debug("bulk", "[VallaRia][GarbeTroCalculation] 整单一次发配 {} 次", bulk.executed());
                  }

                  // Outputs are scaled by the executed count and added to the owed outputs. A net
                  // output of 3 at amount 8 adds 24, and serverTick delivers it later.
                  List<GenericStack> fullOutputs = this.fullNetOutputs(inner);

                  for(GenericStack o : fullOutputs) {
                     if (o != null && o.what() != null && o.amount() > 0L) {
                        long scaled = this.scaleAmount(o, amount);
                        this.pendingOutputs.merge(o.what(), scaled, Long::sum);
                     }
                  }

                  this.m_6596_();
                  return true;
               }
            }
         }
      } else {
         return false;
      }
   }

   // Parallel count: taken from the pattern itself if it supports it, otherwise derived from the provided inputs.
   private long countParallel(IPatternDetails details, KeyCounter[] inputHolder) {
      // A pattern exposing getParallel above 1 decides the count outright. Otherwise each input
      // slot's present total is passed to ParallelMath.of with that slot's multiplier and
      // alternative amounts. The largest result across slots, at least 1, is used, and any
      // exception gives 1.
      long amount = 1L;
      Class<?> pc = resolveParallelClass();
      if (pc != null && pc.isInstance(details)) {
         try {
            Object v = parallelMethod.invoke(details);
            if (v instanceof Number n && n.longValue() > 1L) {
               return n.longValue();
            }
         } catch (Throwable ignored) {
         }
      }

      try {
         IPatternDetails.IInput[] inputs = details.getInputs();
         if (inputs == null || inputHolder == null) {
            return amount;
         } else {
            for(int k = 0; k < inputs.length && k < inputHolder.length; ++k) {
               if (inputs[k] != null && inputHolder[k] != null) {
                  GenericStack[] possibles = inputs[k].getPossibleInputs();
                  long[] alts = new long[possibles == null ? 0 : possibles.length];

                  for(int j = 0; j < alts.length; ++j) {
                     GenericStack a = possibles[j];
                     alts[j] = a != null && a.what() != null ? a.amount() : 0L;
                  }

                  long present = 0L;

                  for(Object2LongMap.Entry<AEKey> en : inputHolder[k]) {
                     if (en != null) {
                        present += en.getLongValue();
                     }
                  }

                  long n = ParallelMath.of(inputs[k].getMultiplier(), alts, present);
                  if (n > amount) {
                     amount = n;
                  }
               }
            }

            return Math.max(1L, amount);
         }
      } catch (Throwable e) {
         return 1L;
      }
   }

   // Optional parallel-pattern interface, looked up once by reflection.
   private static Class<?> resolveParallelClass() {
      // A failed lookup is also remembered, so the class lookup is attempted at most once per JVM.
      if (reflectionResolved) {
         return parallelClass;
      } else {
         synchronized(RecursiveProxyBlockEntity.class) {
            if (!reflectionResolved) {
               try {
                  Class<?> c = Class.forName("com.gtolib.api.ae2.pattern.IParallelPatternDetails");
                  parallelMethod = c.getMethod("getParallel");
                  parallelClass = c;
               } catch (Throwable e) {
                  parallelClass = null;
                  parallelMethod = null;
               }

               reflectionResolved = true;
            }

            return parallelClass;
         }
      }
   }

   /**
    * Factors of 1 or less return the base amount unchanged. Overflow saturates, so 5 outputs at
    * factor 4 gives 20, while an overflowing product gives Long.MAX_VALUE.
    */
   private long scaleAmount(GenericStack base, long factor) {
      if (factor <= 1L) {
         return base.amount();
      } else {
         try {
            return Math.multiplyExact(base.amount(), factor);
         } catch (ArithmeticException e) {
            return Long.MAX_VALUE;
         }
      }
   }

   /**
    * Alternatives recorded for the primary output's id replace the pattern's own outputs, except
    * for an offered net step, whose own outputs are already its net outputs. Null entries are
    * removed from the fallback list.
    */
   private List<GenericStack> fullNetOutputs(IPatternDetails details) {
      // Alternatives are looked up by the first output's KeyIds id. A pattern with no outputs
      // gives an empty list.
      try {
         GenericStack[] outs = details == null ? null : details.getOutputs();
         if (outs != null && outs.length != 0) {
            GenericStack primary = outs[0];
            if (primary != null && primary.what() != null) {
               String id = KeyIds.id(primary.what());
               List<GenericStack> own = details instanceof CraftTaskKey k && k.isNet() ? null : this.solution.alternatives.get(id);
               return own != null && !own.isEmpty() ? own : nonNullStacks(outs);
            } else {
               return nonNullStacks(outs);
            }
         } else {
            return List.of();
         }
      } catch (Throwable e) {
         VallaRia.LOGGER.debug("[VallaRia][proxy] fullNetOutputsFor fallback", e);
         // The fallback calls getOutputs again. If that throws as well, the exception leaves this
         // method.
         return nonNullStacks(details == null ? null : details.getOutputs());
      }
   }

   /**
    * Returns a mutable list in array order. Null or empty arrays give an immutable empty list.
    */
   private static List<GenericStack> nonNullStacks(GenericStack[] arr) {
      if (arr != null && arr.length != 0) {
         List<GenericStack> list = new ArrayList<>(arr.length);

         for(GenericStack t : arr) {
            if (t != null) {
               list.add(t);
            }
         }

         return list;
      } else {
         return List.of();
      }
   }

   /**
    * Pays down outstanding debt in order: FE, then the machine buffer, then the grid at ONE and
    * then at CONFIG. A per-craft price configured as zero cancels that kind of debt. When both
    * debts reach zero the wait ends, the block is marked changed and menus are refreshed.
    */
   private void tickPowerWaiting() {
      if (this.powerWaiting) {
         int perCraftFe = AddonConfig.craftPowerFe();
         double perCraftAe = AddonConfig.craftPowerAe();
         if (perCraftAe <= 0.0D) {
            this.craftDebtAe = 0.0D;
         }

         if (perCraftFe <= 0) {
            this.craftDebtFe = 0L;
         }

         try {
            if (this.craftDebtFe > 0L && perCraftFe > 0) {
               IEnergyStorage fe = this.resolveEnergyStorage();
               if (fe != null && fe.canExtract()) {
                  // Forge extraction takes an int, so a debt above the int range is paid over
                  // several ticks.
                  int got = fe.extractEnergy((int)Math.min(Integer.MAX_VALUE, this.craftDebtFe), false);
                  this.craftDebtFe = Math.max(0L, this.craftDebtFe - got);
               }
            }

            if (this.craftDebtAe > 0.0D && perCraftAe > 0.0D) {
               double taken = this.extractAEPower(this.craftDebtAe, Actionable.MODULATE, PowerMultiplier.ONE);
               this.craftDebtAe = Math.max(0.0D, this.craftDebtAe - taken);
               if (this.craftDebtAe > 0.0D) {
                  IGrid grid = this.getMainNode().getGrid();
                  if (grid != null) {
                     IEnergyService es = grid.getEnergyService();
                     double gTaken = es.extractAEPower(this.craftDebtAe, Actionable.MODULATE, PowerMultiplier.ONE);
                     this.craftDebtAe = Math.max(0.0D, this.craftDebtAe - gTaken);
                     if (this.craftDebtAe > 0.0D) {
                        double gTaken2 = es.extractAEPower(this.craftDebtAe, Actionable.MODULATE, PowerMultiplier.CONFIG);
                        this.craftDebtAe = Math.max(0.0D, this.craftDebtAe - gTaken2);
                     }
                  }
               }
            }
         } catch (Throwable e) {
            VallaRia.LOGGER.debug("[VallaRia][proxy] tickPowerWaiting failed", e);
         }

         if (this.craftDebtAe <= 0.0D && this.craftDebtFe <= 0L) {
            this.craftDebtAe = 0.0D;
            this.craftDebtFe = 0L;
            this.powerWaiting = false;
            this.m_6596_();
            VallaRia.LOGGER.debug("[VallaRia][proxy] 能量已补齐，恢复交付");
            this.syncOpenMenus();
         }

      }
   }

   private boolean canPayOneCraft() {
      return this.tryPayCraftCost(1L);
   }

   /**
    * Treats a non-positive multiplier as one craft, and turns any exception into a refused
    * payment.
    */
   private boolean tryPayCraftCost(long multiplier) {
      try {
         return this.payCraftCost(Math.max(1L, multiplier));
      } catch (Throwable e) {
         VallaRia.LOGGER.debug("[VallaRia][proxy] tryPayCraftCost failed", e);
         return false;
      }
   }

   // Pays with FE first; otherwise with AE from the machine buffer, then from the grid.
   private boolean payCraftCost(long multiplier) {
      // Every AE source is simulated first, and nothing is drained until the full amount is known
      // to be available. The final grid extraction uses the same multiplier as the simulation that
      // succeeded.
      double needAe = AddonConfig.craftPowerAe() * multiplier;
      long needFe = craftFeCost(multiplier);
      if (needFe > 0L) {
         if (this.payFe(needFe)) {
            return true;
         }

         if (needAe <= 0.0D) {
            return false;
         }
      }

      if (needAe <= 0.0D) {
         return true;
      } else {
         double machExtract = this.extractAEPower(needAe, Actionable.SIMULATE, PowerMultiplier.ONE);
         if (machExtract + 1.0E-6D >= needAe) {
            this.extractAEPower(needAe, Actionable.MODULATE, PowerMultiplier.ONE);
            return true;
         } else {
            IGrid grid = this.getMainNode().getGrid();
            if (grid == null) {
               return false;
            } else {
               IEnergyService es = grid.getEnergyService();
               double gridTarget = needAe - machExtract;
               double gridSimExtract = es.extractAEPower(gridTarget, Actionable.SIMULATE, PowerMultiplier.ONE);
               boolean config = false;
               if (gridSimExtract + 1.0E-6D < gridTarget) {
                  gridSimExtract = es.extractAEPower(gridTarget, Actionable.SIMULATE, PowerMultiplier.CONFIG);
                  config = true;
               }

               if (gridSimExtract + 1.0E-6D < gridTarget) {
                  return false;
               } else {
                  // The machine buffer is drained only after the grid has confirmed the remainder.
                  // A failed grid check leaves the buffer untouched.
                  if (machExtract > 0.0D) {
                     this.extractAEPower(machExtract, Actionable.MODULATE, PowerMultiplier.ONE);
                  }

                  es.extractAEPower(gridTarget, Actionable.MODULATE, config ? PowerMultiplier.CONFIG : PowerMultiplier.ONE);
                  return true;
               }
            }
         }
      }
   }

   /**
    * Swallows superclass failures so that setup continues, warms the catalyst data off-thread on
    * the server, then rechecks formation and re-solves if the pattern set needs it.
    */
   @Override
   public void onReady() {
      try {
         super.onReady();
      } catch (Throwable ignored) {
      }

      Level wl = this.f_58857_;
      if (wl != null && !wl.f_46443_) {
         ServerScheduler.run(() -> {
            try {
               RecipeCatalysts.prewarm(wl);
            } catch (Throwable ignored) {
            }

         });
      }

      this.recheckFormation();
      this.recomputeIfChanged("onReady");
   }

   /**
    * Skips work on the client. It also skips when no slot holds a pattern and the solution is
    * already EMPTY or NO_CYCLE, and when the signature is unchanged, the solution is not EMPTY and
    * no catalyst retry is due. Otherwise it stores the new signature and re-solves.
    */
   private void recomputeIfChanged(String reason) {
      Level lvl = this.f_58857_;
      if (lvl == null || lvl.f_46443_) {
         return;
      }

      boolean any = false;

      for(ItemStack p : this.patterns) {
         if (p != null && !p.m_41619_()) {
            any = true;
            break;
         }
      }

      if (!any && this.solution != null && (this.solution.status == CraftSolver.CraftStatus.EMPTY || this.solution.status == CraftSolver.CraftStatus.NO_CYCLE)) {
         return;
      }

      String curSig = this.patternSignature();
      int curVer = RecipeCatalysts.indexVersion();
      // A retry is due only if an earlier decode flagged missing catalysts and the index has since
      // become warm or changed version.
      boolean catalystsReady = this.catalystsPending && (RecipeIndex.isIndexWarm() || curVer != this.indexVersion);
      if (!catalystsReady && this.solution != null && this.solution.status != CraftSolver.CraftStatus.EMPTY && curSig.equals(this.patternSignature)) {
         return;
      }

      this.patternSignature = curSig;
      VallaRia.LOGGER.debug("[VallaRia][proxy] recompute patterns why={}", reason);
      this.recomputePatterns();
   }

   /**
    * Each filled slot contributes its item, count and tag followed by ';', and each empty slot
    * contributes '-'. The result is the hex form of that string's hashCode.
    */
   private String patternSignature() {
      StringBuilder b = new StringBuilder();

      for(ItemStack p : this.patterns) {
         if (p != null && !p.m_41619_()) {
            b.append(p.m_41720_()).append(p.m_41613_()).append(p.m_41783_()).append(';');
         } else {
            b.append('-');
         }
      }

      return Integer.toHexString(b.toString().hashCode());
   }

   // Logs a refusal only when its reason changes (1 = push cap reached, 2 = not enough power).
   private void reportRefusal(int code) {
      if (this.lastRefusal != code) {
         this.lastRefusal = code;
         if (code == 1) {
            DebugLog.debug("refusal", "[VallaRia][GarbeTroCalculation] 本 tick 推送已达上限 {}，下 tick 续推", PUSH_CAP_PER_TICK);
         } else {
            DebugLog.debug("refusal", "[VallaRia][GarbeTroCalculation] 能量不足，挂起等待 needAe={} needFe={}", this.pendingPowerAe, this.pendingPowerFe);
         }

      }
   }

   /**
    * Always records the denied AE amount. DebugLog.claim decides whether the energy snapshot is
    * also logged, and the probe is a SIMULATE extraction.
    */
   private void logBulkDenied(double needAe, long needFe) {
      this.bulkDeniedAe = needAe;
      if (DebugLog.claim("bulk-denied")) {
         double stored = -1.0D;
         double max = -1.0D;
         double probe = -1.0D;
         IGrid grid = this.getMainNode().getGrid();
         if (grid != null) {
            IEnergyService e = grid.getEnergyService();
            stored = e.getStoredPower();
            max = e.getMaxStoredPower();

            try {
               probe = e.extractAEPower(needAe, Actionable.SIMULATE, PowerMultiplier.ONE);
            } catch (Throwable ignored) {
            }
         }

         VallaRia.LOGGER.debug("[VallaRia][GarbeTroCalculation] 整单一次发配需一次性支付 needAe={} needFe={}，能量不足，改为分批发配 | ME快照={} ME上限={} 可模拟抽取={}", needAe, needFe, stored, max, probe);
      }
   }

   private void logBulkShortfall(long remaining) {
      DebugLog.debug("bulk-extract", "[VallaRia][GarbeTroCalculation] 整单一次发配抽不齐剩余 {} 套输入，退回分批发配", remaining);
   }

   /**
    * Runs in order: log the push count, drop power-wait state if nothing was pushed this tick,
    * reset the per-tick counters, run the first-tick or catalyst recompute, expire the reject
    * reason, and finally handle power debt and delivery. Owed outputs are delivered even while
    * unformed.
    */
   public void serverTick() {
      if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
         // Captured before pushedThisTick is reset, because AeCpuBridge.force needs this tick's
         // activity further down.
         boolean active = this.pushedThisTick;
         if (this.pushesThisTick > 0 && this.pushesThisTick != this.pushesLogged) {
            this.pushesLogged = this.pushesThisTick;
            DebugLog.debug("pushes", "[VallaRia][GarbeTroCalculation] 本 tick 接单 {} 次（上限 {}）", this.pushesThisTick, PUSH_CAP_PER_TICK);
         }

         if (!this.pushedThisTick) {
            this.powerWaiting = false;
            this.pendingPowerAe = 0.0D;
            this.pendingPowerFe = 0L;
         }

         this.pushedThisTick = false;
         this.pushesThisTick = 0;
         if (!this.firstTickDone) {
            this.firstTickDone = true;
            this.recheckFormation();
            this.recomputeIfChanged("serverTick");
         } else if (this.catalystsPending) {
            int v = RecipeCatalysts.indexVersion();
            if (RecipeIndex.isIndexWarm() || v != this.indexVersion) {
               this.recomputeIfChanged("index-warm-catalysts");
            }
         }

         if (this.lastReject != RejectReason.NONE && this.f_58857_.m_46467_() >= this.rejectExpiry) {
            this.lastReject = RejectReason.NONE;
            this.rejectExpiry = Long.MIN_VALUE;
            this.syncOpenMenus();
         }

         if (!this.formed) {
            this.deliverPending();
         } else {
            if (AddonConfig.GarbeTroCalculationMode()) {
               AeCpuBridge.force(this.getMainNode().getGrid(), active);
            }

            this.tickPowerWaiting();
            this.deliverPending();
         }
      }
   }

   /**
    * Entries are removed when fully accepted and reduced when partly accepted, so 100 owed with 60
    * accepted leaves 40. Changes in the number of stranded keys are logged only when the number
    * differs from the last logged one.
    */
   private void deliverPending() {
      if (!this.pendingOutputs.isEmpty()) {
         IGrid grid = this.getMainNode().getGrid();
         if (grid != null) {
            MEStorage storage = grid.getStorageService().getInventory();
            long delivered = 0L;
            Iterator<Map.Entry<AEKey, Long>> it = this.pendingOutputs.entrySet().iterator();

            while(it.hasNext()) {
               Map.Entry<AEKey, Long> en = it.next();
               long inserted = storage.insert(en.getKey(), en.getValue(), Actionable.MODULATE, this.actionSource);
               if (inserted >= en.getValue()) {
                  it.remove();
                  delivered += inserted;
               } else if (inserted > 0L) {
                  en.setValue(en.getValue() - inserted);
                  delivered += inserted;
               }
            }

            if (delivered > 0L) {
               DebugLog.activity();
               this.m_6596_();
               VallaRia.LOGGER.debug("[VallaRia][proxy] 待交付产物冲刷 delivered={} remaining={}", delivered, this.pendingOutputs.size());
            }

            if (this.pendingOutputs.size() != this.strandedCount) {
               this.strandedCount = this.pendingOutputs.size();
               DebugLog.debug("stranded", "[VallaRia][proxy] 机器内滞留产物 {} 种", this.strandedCount);
            }

         }
      }
   }

   /**
    * Writes one compound per slot, empty when the slot is empty, so loadTag can map list positions
    * back to slot indices. It also saves whether the solution was READY, for restoring the
    * signature.
    */
   @Override
   public void m_183515_(CompoundTag tag) {
      super.m_183515_(tag);
      ListTag list = new ListTag();

      for(ItemStack p : this.patterns) {
         CompoundTag t = new CompoundTag();
         if (!p.m_41619_()) {
            t.m_128365_("stack", p.m_41739_(new CompoundTag()));
         }

         list.add(t);
      }

      tag.m_128365_(PATTERNS_TAG, list);
      tag.m_128365_(SEED_ITEMS_TAG, this.toSeedTag(this.seeds.itemSeeds()));
      tag.m_128365_(SEED_FLUIDS_TAG, this.toSeedTag(this.seeds.fluidSeeds()));
      tag.m_128365_(PENDING_OUTPUTS_TAG, this.pendingOutputsTag());
      tag.m_128379_(FORMED_TAG, this.formed);
      tag.m_128359_(PATTERN_SIG_TAG, this.patternSignature());
      tag.m_128379_(CACHED_READY_TAG, this.solution != null && this.solution.status == CraftSolver.CraftStatus.READY);
   }

   // Turns a saved runtime ghost back into its source pattern when possible.
   private static ItemStack restoreGhost(ItemStack stack) {
      // An accepted pattern is returned as-is. Only a runtime ghost whose registry entry can
      // restore an accepted source is replaced, by a copy of that source, and anything else is
      // kept unchanged.
      if (PatternDecoder.isAcceptedPattern(stack)) {
         return stack;
      } else {
         if (stack.m_41720_() != RuntimeGhosts.runtimeDefinitionItem() && !RuntimeGhosts.isRuntimeGhost(stack)) {
            return stack;
         } else {
            PatternNet net = GhostPatternRegistry.get(stack);
            if (net != null && net.canRestoreSource() && PatternDecoder.isAcceptedPattern(net.source())) {
               return net.source().m_41777_();
            } else {
               return stack;
            }
         }
      }
   }

   /**
    * Resets every slot, then fills them from the saved list, turning ghosts back into patterns.
    * Seeds are emptied before reloading so that loaded amounts are not added to existing ones. The
    * pending outputs map is replaced.
    */
   @Override
   public void loadTag(CompoundTag tag) {
      super.loadTag(tag);

      for(int i = 0; i < this.slotCount; ++i) {
         this.patterns[i] = ItemStack.f_41583_;
         this.decodedPatterns[i] = null;
      }

      ListTag list = tag.m_128437_(PATTERNS_TAG, Tag.f_178203_);

      // Entries beyond slotCount are dropped, so a save with 16 slots loaded into a 9-slot machine
      // loses slots 9 to 15.
      for(int i = 0; i < list.size() && i < this.slotCount; ++i) {
         CompoundTag t = list.m_128728_(i);
         if (t.m_128425_("stack", Tag.f_178203_)) {
            ItemStack s = ItemStack.m_41712_(t.m_128469_("stack"));
            if (!s.m_41619_()) {
               this.patterns[i] = restoreGhost(s);
            }
         }
      }

      for(String key : new ArrayList<>(this.seeds.itemSeeds().keySet())) {
         this.seeds.removeItem(key, Long.MAX_VALUE, false);
      }

      for(String key : new ArrayList<>(this.seeds.fluidSeeds().keySet())) {
         this.seeds.removeFluid(key, Long.MAX_VALUE, false);
      }

      this.loadSeeds(tag.m_128437_(SEED_ITEMS_TAG, Tag.f_178203_), true);
      this.loadSeeds(tag.m_128437_(SEED_FLUIDS_TAG, Tag.f_178203_), false);
      this.loadPendingOutputs(tag.m_128437_(PENDING_OUTPUTS_TAG, Tag.f_178203_));
      this.formed = tag.m_128471_(FORMED_TAG);
      String savedSig = tag.m_128461_(PATTERN_SIG_TAG);
      boolean savedReady = tag.m_128471_(CACHED_READY_TAG);
      // A chunk load runs before the level is set; onReady solves then, on the server thread.
      if (this.f_58857_ != null) {
         this.recomputePatterns();
      }
      // If the saved solution was READY the saved signature is kept, otherwise the signature of
      // the loaded slots is used. recomputeIfChanged compares against whichever is stored.
      this.patternSignature = savedReady ? savedSig : this.patternSignature();
   }

   /**
    * Adds the block entity type id and the pattern list into the BlockEntityTag of each drop of
    * this block's own item, merging with any tag already there. Seeds and pending outputs are not
    * part of the exported tag.
    */
   @Override
   public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
      super.addAdditionalDrops(level, pos, drops);
      CompoundTag tag = this.exportDropTag();
      Item item = this.getItemFromBlockEntity();

      for(ItemStack stack : drops) {
         if (stack != null && !stack.m_41619_() && item != null && stack.m_150930_(item)) {
            CompoundTag stackTag = stack.m_41784_();
            CompoundTag blockEntityTag = stackTag.m_128425_("BlockEntityTag", Tag.f_178203_) ? stackTag.m_128469_("BlockEntityTag") : new CompoundTag();

            for(String key : tag.m_128431_()) {
               blockEntityTag.m_128365_(key, tag.m_128423_(key).m_6426_());
            }

            stackTag.m_128365_("BlockEntityTag", blockEntityTag);
         }
      }

   }

   private CompoundTag exportDropTag() {
      CompoundTag tag = new CompoundTag();
      ResourceLocation id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(this.m_58903_());
      if (id != null) {
         tag.m_128359_("id", id.toString());
      }

      ListTag list = new ListTag();

      for(ItemStack p : this.patterns) {
         CompoundTag pt = new CompoundTag();
         if (!p.m_41619_()) {
            pt.m_128365_("stack", p.m_41739_(new CompoundTag()));
         }

         list.add(pt);
      }

      tag.m_128365_(PATTERNS_TAG, list);
      return tag;
   }

   /**
    * Writes each seed as its generic key tag plus amount. Ids with no entry in seedKeys are
    * omitted.
    */
   private ListTag toSeedTag(Map<String, Long> m) {
      ListTag list = new ListTag();

      for(Map.Entry<String, Long> e : m.entrySet()) {
         AEKey what = this.seedKeys.get(e.getKey());
         if (what != null) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("key", what.toTagGeneric());
            t.m_128356_("amount", e.getValue());
            list.add(t);
         }
      }

      return list;
   }

   /**
    * Rebuilds the id with KeyIds.id from the stored key. itemBucket selects the bucket from which
    * list was read, not from the key's type.
    */
   private void loadSeeds(ListTag list, boolean itemBucket) {
      for(int i = 0; i < list.size(); ++i) {
         CompoundTag t = list.m_128728_(i);
         AEKey what = AEKey.fromTagGeneric(t.m_128469_("key"));
         if (what != null) {
            String id = KeyIds.id(what);
            this.seedKeys.putIfAbsent(id, what);
            long amount = t.m_128454_("amount");
            if (itemBucket) {
               this.seeds.addItem(id, amount, false);
            } else {
               this.seeds.addFluid(id, amount, false);
            }
         }
      }

   }

   /**
    * Only positive amounts with non-null keys are written.
    */
   private ListTag pendingOutputsTag() {
      ListTag list = new ListTag();

      for(Map.Entry<AEKey, Long> en : this.pendingOutputs.entrySet()) {
         if (en.getKey() != null && en.getValue() != null && en.getValue() > 0L) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("key", en.getKey().toTagGeneric());
            t.m_128356_("amount", en.getValue());
            list.add(t);
         }
      }

      return list;
   }

   /**
    * Entries with unreadable keys or non-positive amounts are skipped, and repeated keys are
    * summed.
    */
   private void loadPendingOutputs(ListTag list) {
      this.pendingOutputs.clear();

      for(int i = 0; i < list.size(); ++i) {
         CompoundTag t = list.m_128728_(i);
         AEKey key = AEKey.fromTagGeneric(t.m_128469_("key"));
         long amount = t.m_128454_("amount");
         if (key != null && amount > 0L) {
            this.pendingOutputs.merge(key, amount, Long::sum);
         }
      }

   }

   public AbstractContainerMenu m_7208_(int containerId, Inventory inv, Player player) {
      return new ProxyMenu(containerId, inv, this);
   }

   public Component m_5446_() {
      return this.m_8077_() ? this.m_7770_() : Component.m_237115_("block.vallaria.recursive_proxy_crafter");
   }

   /**
    * Position and slot count come first, ahead of the snapshot, so the client can locate the block
    * and size its slots.
    */
   public void writeClientMenuData(FriendlyByteBuf buf) {
      buf.m_130064_(this.m_58899_());
      buf.m_130130_(this.slotCount);
      this.writeSnapshotTo(buf);
   }

   /**
    * The client must read fields in exactly this order: status ordinal, seedsReady, then each
    * required seed's key, need and held amount, then net inputs, net outputs, reject ordinal and
    * power-waiting flag. Calling isPowerWaiting here may run a power check and log a shortage.
    */
   public void writeSnapshotTo(FriendlyByteBuf buf) {
      buf.m_130130_(this.displayStatus().ordinal());
      buf.writeBoolean(this.seedsReady);
      Map<String, Long> have = this.seedAmounts();
      Map<String, GenericStack> need = this.solution.requiredSeeds;
      buf.m_130130_(need.size());

      for(Map.Entry<String, GenericStack> e : need.entrySet()) {
         GenericStack req = e.getValue();
         AEKey.writeKey(buf, req.what());
         buf.m_130103_(req.amount());
         buf.m_130103_(have.getOrDefault(e.getKey(), 0L));
      }

      List<GenericStack> ins = this.netInputs();
      buf.m_130130_(ins.size());

      for(GenericStack o : ins) {
         AEKey.writeKey(buf, o.what());
         buf.m_130103_(o.amount());
      }

      List<GenericStack> outs = this.netOutputs();
      buf.m_130130_(outs.size());

      for(GenericStack o : outs) {
         AEKey.writeKey(buf, o.what());
         buf.m_130103_(o.amount());
      }

      buf.m_130130_(this.lastReject.ordinal());
      buf.writeBoolean(this.isPowerWaiting());
   }

   /**
    * Patterns are exposed only through terminalInventory. This empty inventory means the
    * superclass handles no item slots of its own.
    */
   public InternalInventory getInternalInventory() {
      return InternalInventory.empty();
   }

   public void onChangeInventory(InternalInventory inv, int slot) {
   }

   protected Item getItemFromBlockEntity() {
      return this.m_58900_().m_60734_().m_5456_();
   }

   /**
    * Ordinals cross the network in writeSnapshotTo, so reordering constants changes what the
    * client shows.
    */
   public static enum RejectReason {
      NONE,
      NOT_PATTERN,
      INVALID_IO,
      MULTIPLE_CYCLES,
      CYCLE_LOCKED,
      NOT_FORMED;

      /**
       * Out-of-range ordinals fall back to NONE instead of throwing.
       */
      public static RejectReason fromOrdinal(int n) {
         RejectReason[] v = values();
         return n >= 0 && n < v.length ? v[n] : NONE;
      }
   }

   /**
    * Terminal-facing view of the pattern slots. Writes go through removePattern and setPattern so
    * that every terminal change re-solves.
    */
   final class PatternInventory implements InternalInventory {
      public int size() {
         return RecursiveProxyBlockEntity.this.slotCount;
      }

      public ItemStack getStackInSlot(int slotIndex) {
         return RecursiveProxyBlockEntity.this.patternAt(slotIndex);
      }

      /**
       * An empty stack removes the pattern. A stack that ItemStack.m_41728_ reports as matching
       * the current one is ignored, so re-setting it does not trigger a solve. A stack that
       * setPattern refuses is dropped without feedback to the caller.
       */
      public void setItemDirect(int slotIndex, ItemStack stack) {
         if (slotIndex >= 0 && slotIndex < RecursiveProxyBlockEntity.this.slotCount) {
            ItemStack current = RecursiveProxyBlockEntity.this.patterns[slotIndex];
            if (stack == null || stack.m_41619_()) {
               if (!current.m_41619_()) {
                  RecursiveProxyBlockEntity.this.removePattern(slotIndex);
               }

            } else {
               if (!ItemStack.m_41728_(current, stack)) {
                  RecursiveProxyBlockEntity.this.setPattern(slotIndex, stack);
               }

            }
         }
      }

      /**
       * Uses mayPlacePattern, so the terminal's validity test skips the trial solve and leaves it
       * to setPattern.
       */
      public boolean isItemValid(int slotIndex, ItemStack stack) {
         return stack != null && !stack.m_41619_() && RecursiveProxyBlockEntity.this.mayPlacePattern(slotIndex, stack);
      }
   }
}
