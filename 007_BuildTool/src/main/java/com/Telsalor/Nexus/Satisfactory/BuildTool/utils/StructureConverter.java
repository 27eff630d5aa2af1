/*
 * Copies structure metadata field by field between the saver and loader forms of StructureData,
 * and passes null input through as null. The saver form receives width, length, height and
 * material patterns through its constructor. The loader form is built from the shared fields, then
 * given material patterns by setter and preprocessed.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

public class StructureConverter {

    /**
     * Converts StructureLoader.StructureData to StructureSaver.StructureData
     */
    public static StructureSaver.StructureData convertToSaverFormat(StructureLoader.StructureData loaderData) {
        if (loaderData == null) {
            return null;
        }
        
        return new StructureSaver.StructureData(
            loaderData.getName(),
            loaderData.getAuthor(),
            loaderData.getDescription(),
            loaderData.getCategory(),
            loaderData.getGuiPath(),
            loaderData.getIconPath(),
            loaderData.getSchematics(),
            loaderData.getTier(),
            loaderData.getSubtier(),
            loaderData.getEnergyConsumption(),
            loaderData.isOnlyItems(),
            loaderData.getRequiredItems(),
            loaderData.getWidth(),
            loaderData.getLength(),
            loaderData.getHeight(),
            loaderData.getPattern(),
            loaderData.getMaterialPatterns()
        );
    }

    /**
     * Converts StructureSaver.StructureData to StructureLoader.StructureData
     */
    public static StructureLoader.StructureData convertToLoaderFormat(StructureSaver.StructureData saverData) {
        if (saverData == null) {
            return null;
        }
        
        // The loader constructor takes no width, length or height, so those saver values are not
        // passed to it.
        StructureLoader.StructureData loaderData = new StructureLoader.StructureData(
            saverData.getName(),
            saverData.getAuthor(),
            saverData.getDescription(),
            saverData.getCategory(),
            saverData.getGuiPath(),
            saverData.getIconPath(),
            saverData.getSchematics(),
            saverData.getTier(),
            saverData.getSubtier(),
            saverData.getEnergyConsumption(),
            saverData.isOnlyItems(),
            saverData.getRequiredItems(),
            saverData.getPattern()
        );
        
        loaderData.setMaterialPatterns(saverData.getMaterialPatterns());
        // preprocessBlockStates is called last, after both the pattern and the material patterns
        // are in place.
        loaderData.preprocessBlockStates();
        return loaderData;
    }
}
