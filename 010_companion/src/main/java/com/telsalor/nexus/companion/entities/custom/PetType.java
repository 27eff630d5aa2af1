package com.telsalor.nexus.companion.entities.custom;

/**
 * Enum para os tipos de pets disponíveis no mod.
 */
public enum PetType {
    /**
     * The last three values are the laser's RGB, each in 0-255, packed into ARGB by
     * PetLaserProjectile.
     */
    DEFAULT("default", 0.3F, 100, 0, 200, 255),   // Azul Claro (laser padrão)
    ALIEN("alien", 0.3F, 120, 255, 100, 0),      // Laranja (laser alien)
    ORB("orb", 0.3F, 100, 100, 100, 100),        // Cinza escuro (laser orb)
    SHIP("ship", 0.15F, 100, 255, 200, 0),       // Amarelo (laser ship)
    CUBE("cube", 0.3F, 100, 0, 255, 0),          // Verde (laser cube)
    ROBOT("robot", 0.3F, 90, 200, 200, 200);     // Cinza (laser robot)

    private final String name;
    private final float scale;
    private final int baseAnimationTimeout;
    private final int laserRed;
    private final int laserGreen;
    private final int laserBlue;

    PetType(String name, float scale, int baseAnimationTimeout, int laserRed, int laserGreen, int laserBlue) {
        this.name = name;
        this.scale = scale;
        this.baseAnimationTimeout = baseAnimationTimeout;
        this.laserRed = laserRed;
        this.laserGreen = laserGreen;
        this.laserBlue = laserBlue;
    }

    public String getName() {
        return name;
    }

    public float getScale() {
        return scale;
    }

    public int getBaseAnimationTimeout() {
        return baseAnimationTimeout;
    }

    public int getLaserRed() {
        return laserRed;
    }

    public int getLaserGreen() {
        return laserGreen;
    }

    public int getLaserBlue() {
        return laserBlue;
    }

    /**
     * Retorna o tipo de pet baseado no nome
     * @param name Nome do tipo de pet
     * @return Tipo de pet correspondente
     */
    public static PetType fromString(String name) {
        // Matching is case-insensitive because names are lowercase. Unknown names give DEFAULT,
        // and a null name throws.
        for (PetType type : values()) {
            if (type.name.equals(name.toLowerCase())) {
                return type;
            }
        }
        return DEFAULT;
    }
}
