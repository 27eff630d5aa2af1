/*
 * Converts structure metadata and pattern between the loader's and the saver's StructureData
 * forms. Toward the saver, getters are passed positionally to the saver's constructor. Toward the
 * loader, an empty object is created, its declared fields are filled by name through reflection,
 * and then preprocessBlockStates runs. A null input gives null in both directions.
 */
package com.Telsalor.Nexus.Mod.utils;

public class StructureConverter {

    /**
     * Arguments must stay in the same order as the saver constructor's parameters, since they are
     * matched by position only.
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
                loaderData.getDifficulty(),
                loaderData.getAnchor(),
                loaderData.getIcon(),
                loaderData.getWidth(),
                loaderData.getLength(),
                loaderData.getHeight(),
                loaderData.getPattern()
        );
    }

    /**
     * Converte de StructureSaver.StructureData para StructureLoader.StructureData
     */
    public static StructureLoader.StructureData convertToLoaderFormat(StructureSaver.StructureData saverData) {
        if (saverData == null) {
            return null;
        }

        StructureLoader.StructureData loaderData = new StructureLoader.StructureData();

        // Use reflection to set private fields
        try {
            // Get the class fields using reflection
            java.lang.reflect.Field[] fields = StructureLoader.StructureData.class.getDeclaredFields();

            // Fields are matched by exact declared name. Any field with another name keeps its
            // value from the no-argument constructor, so renaming a field silently skips it.
            for (java.lang.reflect.Field field : fields) {
                field.setAccessible(true);

                // Map field names to values
                switch (field.getName()) {
                    case "name": field.set(loaderData, saverData.getName()); break;
                    case "author": field.set(loaderData, saverData.getAuthor()); break;
                    case "description": field.set(loaderData, saverData.getDescription()); break;
                    case "category": field.set(loaderData, saverData.getCategory()); break;
                    case "difficulty": field.set(loaderData, saverData.getDifficulty()); break;
                    case "anchor": field.set(loaderData, saverData.getAnchor()); break;
                    case "icon": field.set(loaderData, saverData.getIcon()); break;
                    case "width": field.set(loaderData, saverData.getWidth()); break;
                    case "length": field.set(loaderData, saverData.getLength()); break;
                    case "height": field.set(loaderData, saverData.getHeight()); break;
                    case "pattern": field.set(loaderData, saverData.getPattern()); break;
                }
            }

            // Call the preprocessing method
            loaderData.preprocessBlockStates();

            return loaderData;

        } catch (Exception e) {
            // Any failure, including one inside preprocessBlockStates, prints the stack trace and
            // returns null.
            e.printStackTrace();
            return null;
        }
    }
}
