package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetInventory;
import com.telsalor.nexus.companion.items.ModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.AttackModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.EnemyScanModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.FoodModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.HealModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.OreHighlightModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.PickaxeModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.TeleportModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.VacuumModuleItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.TickTask;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One manager per pet. It rebuilds its module list from the pet's module slots when marked dirty
 * and runs one module every 20 ticks, in round-robin.
 */
public class ModuleManager {
    private final Pet pet;
    private final List<Module> modules;
    private int currentModuleIndex;
    private int tickCounter;
    private Module pendingModule;
    private int pendingDelay;
    /**
     * Starts dirty so the first update builds the list.
     */
    private boolean modulesDirty = true;
    
    public ModuleManager(Pet pet) {
        this.pet = pet;
        this.modules = new ArrayList<>();
        this.currentModuleIndex = 0;
    }
    
    /**
     * Forzar una actualización de módulos desde el inventario
     */
    public void markDirty() {
        // Call after the module slots change; until then the list keeps its old modules.
        modulesDirty = true;
    }
    
    /**
     * Actualiza la lista de módulos desde el inventario
     */
    public void updateModulesFromInventory() {
        // The rebuild is skipped when nothing is marked dirty, so repeated calls are cheap.
        if (!modulesDirty) {
            return;
        }
        
        modulesDirty = false;
        // Every module is recreated from its item, so state such as the active flag or a teleport
        // binding is reset from the stack.
        modules.clear();// Obtener el inventario desde la mascota
        PetInventory inventory = pet.getPetInventory();
        
        // Buscar módulos en los slots de módulos
        for (int i = 0; i < inventory.getModuleSlots(); i++) {
            // Module slots come right after the item slots, so slot i of the module area sits at
            // getItemSlots() + i.
            int inventoryIndex = inventory.getItemSlots() + i;
            ItemStack stack = inventory.getItem(inventoryIndex);
            boolean isLocked = inventory.isSlotLocked(inventoryIndex);
            
            if (!stack.isEmpty() && stack.getItem() instanceof ModuleItem) {
                // Locked slots are skipped. Duplicate module items each add their own module.
                if (!isLocked) {
                    // Crear módulo automáticamente desde el ItemStack
                    Module module = createModuleFromItem(stack);
                    if (module != null) {
                        module.setActive(true);
                        modules.add(module);
                    }
                }
            }
        }
        
        // Resetear el índice si no hay módulos o si el índice actual es mayor al tamaño de la lista
        if (modules.isEmpty()) {
            currentModuleIndex = 0;
        } else {
            // Clamps the index to the new size: index 4 with 3 modules becomes 2.
            currentModuleIndex = Math.min(currentModuleIndex, modules.size() - 1);
        }
    }
    
    /**
     * Ejecuta un módulo por turno cada 20 ticks, rotando entre los módulos cargados
     */
    public void tick() {
        if (pendingModule != null && --pendingDelay <= 0) {
            Module module = pendingModule;
            pendingModule = null;
            runScheduledModule(module);
        }
        
        // Incrementar el contador
        tickCounter++;
        
        // Si no ha pasado el intervalo, salir
        if (tickCounter < 20) {
            // With N modules, each one runs every 20 * N ticks; three modules each get a turn
            // every 60 ticks (3 seconds).
            return;
        }
        
        // Resetear el contador
        tickCounter = 0;
        
        if (modules.isEmpty()) {
            // The counter has already reset, so an empty list waits a full 20 ticks before
            // checking again.
            return;
        }
        
        // Asegurar que el índice esté dentro de los límites
        if (currentModuleIndex >= modules.size()) {
            // Keeps get() in range if the list shrank since the index was last advanced.
            currentModuleIndex = 0;
        }
        
        Module currentModule = modules.get(currentModuleIndex);
        
        // The index advances even when the module is inactive, so an inactive module still uses up
        // its turn.
        if (currentModule.isActive()) {
            // Determinar el tipo de animación basado en el tipo de módulo
            if (isAttackModule(currentModule)) {
                // The animation starts now and the action follows after a delay: 5 ticks for
                // attack-style modules, 15 for passive ones.
                pet.triggerModuleAttackAnimation();
                // Para módulos de ataque, ejecutar tras 5 ticks
                scheduleModuleExecution(currentModule, 5);
            } else {
                pet.triggerModulePassiveAnimation();
                // Para módulos pasivos, ejecutar tras 15 ticks
                scheduleModuleExecution(currentModule, 15);
            }
        }
        
        // Mover al siguiente módulo para la próxima ejecución
        currentModuleIndex = (currentModuleIndex + 1) % modules.size();
    }
    
    /**
     * Programa la ejecución de un módulo después de un delay
     * @param module El módulo a ejecutar
     * @param delayTicks El delay en ticks antes de ejecutar
     */
    private void scheduleModuleExecution(Module module, int delayTicks) {
        pet.level().scheduleTick(pet.blockPosition(), Blocks.AIR, delayTicks);
        // Runs from tick() once the delay has counted down, one manager tick per delay tick.
        pendingModule = module;
        pendingDelay = delayTicks;
    }
    
    private void runScheduledModule(Module module) {
        // Checked again when the delay ends, since the pet may have died or the module
        // been turned off during the delay. A module dropped by a rebuild still runs,
        // because removal does not clear its active flag.
        if (pet.isAlive() && module.isActive()) {
            module.tick(pet);
        }
    }
    
    /**
     * Verifica si un módulo es de ataque
     * @param module El módulo a verificar
     * @return true si es un módulo de ataque
     */
    private boolean isAttackModule(Module module) {
        // The pickaxe module counts as attack-style for its animation and short delay.
        return module instanceof AttackModule ||
               module instanceof PickaxeModule;
    }
    
    /**
     * Verifica si un módulo realizará una acción en algún momento
     * @param module El módulo a verificar
     * @return true si el módulo realizará una acción
     */
    private boolean willModulePerformAction(Module module) {
        // Verificar si hay objetivos o condiciones para que el módulo actúe
        if (module instanceof AttackModule) {
            // Verificar si hay mobs hostiles para atacar
            return hasAttackTargets();
        } else if (module instanceof PickaxeModule) {
            // Verificar si hay minerales para minar
            return hasOresToMine();
        } else if (module instanceof HealModule) {
            // Verificar si el jugador necesita curación
            return doesPlayerNeedHealing();
        } else if (module instanceof TeleportModule) {
            // Verificar si hay items para teletransportar
            return hasItemsToTeleport();
        } else if (module instanceof VacuumModule) {
            // Verificar si hay items cerca para aspirar
            return hasItemsToVacuum();
        } else if (module instanceof EnemyScanModule) {
            // El escaneo siempre actúa
            return true;
        } else if (module instanceof FoodModule) {
            // Verificar si el jugador necesita comida
            return doesPlayerNeedFood();
        }
        
        // Por defecto, asumir que el módulo actuará
        return true;
    }
    
    /**
     * Verifica si hay objetivos para atacar
     * @return true si hay mobs hostiles cerca
     */
    private boolean hasAttackTargets() {
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        // Obtener configuración de ataque
        double baseRange = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.ATTACK_MODULE_RANGE_PER_LEVEL.get();
        // Here the search box is centred on the pet, while AttackModule centres it on the owner.
        double range = baseRange + (pet.getLevel() * rangePerLevel);
        
        // Buscar enemigos cerca de la mascota
        Iterable<Mob> nearbyMobs = pet.level().getEntitiesOfClass(
            Mob.class, 
            pet.getBoundingBox().inflate(range)
        );
        
        for (Mob mob : nearbyMobs) {
            if (!mob.isAlive()) continue;
            
            // Verificar si es un mob hostil que ataca al jugador
            if (isHostileMob(mob) &&
                (mob.getTarget() == owner || 
                 mob.getTarget() == pet || 
                 mob.distanceToSqr(owner) < 100)) {
                // Same target rule as AttackModule: targets the owner or the pet, or is within 10
                // blocks (squared distance 100) of the owner.
                return true; // Hay al menos un objetivo válido
            }
        }
        
        return false;
    }
    
    /**
     * Verifica si hay minerales para minar
     * @return true si hay bloques de mineral cerca
     */
    private boolean hasOresToMine() {
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        // Obtener configuración de minado
        double baseRange = ModPetConfig.ModConfigBuilder.PICKAXE_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.PICKAXE_MODULE_RANGE_PER_LEVEL.get();
        // The (int) casts truncate, so a range of 5.5 scans from -5 to 5 on each axis.
        double range = baseRange + (pet.getLevel() * rangePerLevel);
        
        // Buscar minerales cerca de la mascota
        BlockPos centerPos = pet.blockPosition();
        // Scans a cube of (2r + 1)^3 blocks (1331 at r = 5) and returns at the first ore.
        for (int x = (int)-range; x <= range; x++) {
            for (int y = (int)-range; y <= range; y++) {
                for (int z = (int)-range; z <= range; z++) {
                    BlockPos pos = centerPos.offset(x, y, z);
                    BlockState state = pet.level().getBlockState(pos);
                    Block block = state.getBlock();
                    
                    // Verificar si es un mineral usando la etiqueta del bloque
                    if (isOreBlock(block)) {
                        return true; // Hay al menos un mineral
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Verifica si el jugador necesita curación
     * @return true si el jugador tiene menos del 100% de salud
     */
    private boolean doesPlayerNeedHealing() {
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        // Matches HealModule's condition for applying Regeneration.
        return owner.getHealth() < owner.getMaxHealth();
    }
    
    /**
     * Verifica si el jugador necesita comida
     * @return true si el jugador tiene hambre
     */
    private boolean doesPlayerNeedFood() {
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        // True while the owner's food level is below the maximum.
        return owner.getFoodData().needsFood();
    }
    
    /**
     * Verifica si hay items para teletransportar
     * @return true si hay items en el inventario
     */
    private boolean hasItemsToTeleport() {
        // Verificar si el inventario tiene items (slots 0-8 son para items normales)
        PetInventory itemHandler = pet.getPetInventory();
        // Only slots 0 to 8 are checked; items in later slots don't count.
        for (int i = 0; i < 9; i++) { // Los primeros 9 slots son para items normales
            if (!itemHandler.getItem(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Verifica si hay items cerca para aspirar
     * @return true si hay items cerca de la mascota
     */
    private boolean hasItemsToVacuum() {
        if (pet.level().isClientSide()) return false;
        
        Player owner = pet.getOwnerPlayer();
        if (owner == null) return false;
        
        double baseRange = ModPetConfig.ModConfigBuilder.VACUUM_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.VACUUM_MODULE_RANGE_PER_LEVEL.get();
        double range = baseRange + (pet.getLevel() * rangePerLevel);
        
        List<ItemEntity> nearbyItems = pet.level().getEntitiesOfClass(
            ItemEntity.class, 
            pet.getBoundingBox().inflate(range)
        );
        
        // Any item entity in range counts, whoever owns or dropped it.
        return !nearbyItems.isEmpty();
    }
    
    /**
     * Verifica si un mob es hostil
     */
    private boolean isHostileMob(Mob mob) {
        // Same hostility rule as AttackModule: aggressive or an Enemy, and no custom name.
        return mob.isAggressive() && !mob.hasCustomName() || 
               mob instanceof Enemy && !mob.hasCustomName();
    }
    
    /**
     * Verifica si un bloque es un mineral
     */
    private boolean isOreBlock(Block block) {
        // Usar la etiqueta del tag "ores" de la comunidad
        return block.builtInRegistryHolder().is(
            BlockTags.create(
                Identifier.fromNamespaceAndPath("c", "ores")
            )
        );
    }
    
    /**
     * Verifica si ya existe un módulo con ese tipo
     * @param type El tipo de módulo a verificar
     * @return true si ya existe un módulo con ese tipo
     */
    @SuppressWarnings("unused")
	private boolean hasModuleOfType(String type) {
        for (Module module : modules) {
            if (module.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Crea un módulo desde un ItemStack basado en su tipo
     * @param stack El ItemStack del módulo
     * @return El módulo creado o null si no es un módulo válido
     */
    private Module createModuleFromItem(ItemStack stack) {
        // Verificar si el módulo está habilitado antes de crearlo
        if (stack.getItem() instanceof AttackModuleItem) {
            // A type turned off in config falls through to the remaining checks and returns null,
            // so its item fills a slot but adds no module. Config is read at rebuild time.
            if (ModPetConfig.ModConfigBuilder.ENABLE_ATTACK_MODULE.get()) {
                return new AttackModule();
            }
        }
        if (stack.getItem() instanceof EnemyScanModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_ENEMY_SCAN_MODULE.get()) {
                return new EnemyScanModule();
            }
        }
        if (stack.getItem() instanceof VacuumModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_VACUUM_MODULE.get()) {
                return new VacuumModule();
            }
        }
        if (stack.getItem() instanceof PickaxeModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_PICKAXE_MODULE.get()) {
                return new PickaxeModule();
            }
        }
        if (stack.getItem() instanceof HealModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_HEAL_MODULE.get()) {
                return new HealModule();
            }
        }
        if (stack.getItem() instanceof TeleportModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_TELEPORT_MODULE.get()) {
                TeleportModule teleportModule = new TeleportModule();
                // Bind the chest stored in the ItemStack
                teleportModule.bindChestFromItem(stack);
                return teleportModule;
            }
        }
        if (stack.getItem() instanceof FoodModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_FOOD_MODULE.get()) {
                return new FoodModule();
            }
        }
        if (stack.getItem() instanceof OreHighlightModuleItem) {
            if (ModPetConfig.ModConfigBuilder.ENABLE_ORE_HIGHLIGHT_MODULE.get()) {
                return new OreHighlightModule();
            }
        }
        return null;
    }
    
    /**
     * Obtiene todos los módulos cargados
     */
    public Module[] getModules() {
        // Returns a copy, so changing the array does not change the loaded list.
        return modules.toArray(new Module[0]);
    }
    
    /**
     * Obtiene un módulo por su tipo
     */
    public Module getModuleByType(String type) {
        for (Module module : modules) {
            if (module.getType().equals(type)) {
                return module;
            }
        }
        // With duplicate types, the first loaded module wins; null when none matches.
        return null;
    }
    
    /**
     * Obtiene el número de módulos activos
     */
    public int getActiveModuleCount() {
        int count = 0;
        for (Module module : modules) {
            if (module.isActive()) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Obtiene los módulos activos
     */
    public List<Module> getActiveModules() {
        // Builds a new list on each call, in load order.
        List<Module> activeModules = new ArrayList<>();
        for (Module module : modules) {
            if (module.isActive()) {
                activeModules.add(module);
            }
        }
        return activeModules;
    }
    
    /**
     * Obtiene el índice del módulo actual en ejecución
     */
    public int getCurrentModuleIndex() {
        // tick() advances the index after scheduling, so this is the module that runs next, not
        // the one that just ran.
        return currentModuleIndex;
    }
    
    /**
     * Obtiene el número total de módulos
     */
    public int getModuleCount() {
        return modules.size();
    }
}
