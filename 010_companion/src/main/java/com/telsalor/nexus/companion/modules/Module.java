package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.entities.custom.Pet;

/**
 * Clase base para todos los módulos de IA de la mascota
 */
public abstract class Module {
    private boolean active;
    
    /**
     * Modules start active. ModuleManager only schedules and runs active ones.
     */
    public Module() {
        this.active = true;
    }
    
    /**
     * Obtiene el tipo de módulo (identificador único)
     */
    public abstract String getType();
    
    /**
     * Ejecuta la lógica del módulo
     * @param pet La instancia de la mascota
     */
    public abstract void tick(Pet pet);
    
    /**
     * Verifica si el módulo está activo
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * Activa o desactiva el módulo
     */
    public void setActive(boolean active) {
        // A scheduled run checks this again when it fires, so deactivating a module cancels a
        // pending run.
        this.active = active;
    }
}
