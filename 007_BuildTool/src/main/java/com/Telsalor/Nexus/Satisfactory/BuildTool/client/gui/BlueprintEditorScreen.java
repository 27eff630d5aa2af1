/*
 * Lets the player edit a saved blueprint's metadata (name, author, description, GUI path and icon
 * path) in a modal panel, then writes the result back to the client structures directory. init
 * builds five label-and-field rows prefilled from the structure, plus Save and Close buttons. Save
 * runs saveChanges, which validates the name, renames the file if its slug changed, and saves a
 * copy. createUpdatedStructure builds that copy from the field text plus the unchanged pattern,
 * category, tier and item data. A successful save reloads client structures, runs the caller's
 * callback and closes the screen; any rejection or failure is only logged, and the screen stays
 * open.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ModConstants;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureFileManager;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureFilenameUtils;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BlueprintEditorScreen extends Screen {
    
    /**
     * Source blueprint, only read here: it prefills the fields and supplies every non-metadata
     * value of the saved copy.
     */
    private final StructureLoader.StructureData structure;
    /**
     * Runs after a successful save and reload; may be null, which saveChanges checks.
     */
    private final Runnable onSaveCallback;
    /**
     * Slug of the name the blueprint had when the screen opened; saveChanges compares it with the
     * new slug to decide whether the file must be renamed before saving.
     */
    private final String originalFileName;
    
    private EditBox nameField;
    private EditBox authorField;
    private EditBox descriptionField;
    private EditBox guiPathField;
    private EditBox iconPathField;
    
    private Button saveButton;
    private Button cancelButton;
    
    public BlueprintEditorScreen(StructureLoader.StructureData structure, Runnable onSaveCallback) {
        super(Component.translatable("gui.satisfactory_build_tool.editor.title"));
        this.structure = structure;
        this.onSaveCallback = onSaveCallback;
        // Compute the normalized filename once at open time; used for all file ops
        this.originalFileName = StructureFilenameUtils.toFileName(structure.getName());
    }
    
    @Override
    protected void init() {
        super.init();
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // Worked layout on a 480x270 screen: centerX 240, so fieldX = 240 - 125 + 42 = 157. Fields
        // span 157..407, labels sit at 67..152, and rows start at centerY - 100 = 35, stepping 30
        // down.
        int fieldWidth = 250;
        int fieldHeight = 20;
        int y = centerY - 100;
        int spacing = 30;
        int buttonHeight = 20;
        int buttonWidth = 85;
        
        // Center all input fields horizontally with labels to their left
        int fieldX = centerX - fieldWidth / 2 + buttonWidth / 2;
        
        // Name field
        addRenderableWidget(Button.builder(Component.translatable("gui.satisfactory_build_tool.editor.name"), button -> {
        }).bounds(fieldX - buttonWidth - 5, y, buttonWidth, buttonHeight).build());
        // The button just above this field only acts as a label, since its press handler is empty.
        // Input caps are 64 characters for name and author, 256 for description and 128 for each
        // path.
        nameField = new EditBox(this.font, fieldX, y, fieldWidth, fieldHeight, Component.translatable("gui.satisfactory_build_tool.editor.name"));
        nameField.setMaxLength(64);
        nameField.setValue(structure.getName());
        addRenderableWidget(nameField);
        
        y += spacing;
        // Author field
        addRenderableWidget(Button.builder(Component.translatable("gui.satisfactory_build_tool.editor.author"), button -> {
        }).bounds(fieldX - buttonWidth - 5, y, buttonWidth, buttonHeight).build());
        authorField = new EditBox(this.font, fieldX, y, fieldWidth, fieldHeight, Component.translatable("gui.satisfactory_build_tool.editor.author"));
        authorField.setMaxLength(64);
        authorField.setValue(structure.getAuthor());
        addRenderableWidget(authorField);
        
        y += spacing;
        // Description field
        addRenderableWidget(Button.builder(Component.translatable("gui.satisfactory_build_tool.editor.description"), button -> {
        }).bounds(fieldX - buttonWidth - 5, y, buttonWidth, buttonHeight).build());
        descriptionField = new EditBox(this.font, fieldX, y, fieldWidth, fieldHeight, Component.translatable("gui.satisfactory_build_tool.editor.description"));
        descriptionField.setMaxLength(256);
        descriptionField.setValue(structure.getDescription());
        addRenderableWidget(descriptionField);
        
        y += spacing;
        // GUI Path field
        addRenderableWidget(Button.builder(Component.translatable("gui.satisfactory_build_tool.editor.gui_path"), button -> {
        }).bounds(fieldX - buttonWidth - 5, y, buttonWidth, buttonHeight).build());
        guiPathField = new EditBox(this.font, fieldX, y, fieldWidth, fieldHeight, Component.translatable("gui.satisfactory_build_tool.editor.gui_path"));
        guiPathField.setMaxLength(128);
        // A null GUI path shows as an empty field, and createUpdatedStructure turns an empty field
        // back into null, so an untouched null survives a save.
        guiPathField.setValue(structure.getGuiPath() != null ? structure.getGuiPath() : "");
        addRenderableWidget(guiPathField);
        
        y += spacing;
        // Icon Path field
        addRenderableWidget(Button.builder(Component.translatable("gui.satisfactory_build_tool.editor.icon_path"), button -> {
        }).bounds(fieldX - buttonWidth - 5, y, buttonWidth, buttonHeight).build());
        iconPathField = new EditBox(this.font, fieldX, y, fieldWidth, fieldHeight, Component.translatable("gui.satisfactory_build_tool.editor.icon_path"));
        iconPathField.setMaxLength(128);
        // A null icon path is prefilled with the vanilla paper texture, so saving without touching
        // this field stores that path instead of null.
        iconPathField.setValue(structure.getIconPath() != null ? structure.getIconPath() : "minecraft:textures/item/paper.png");
        addRenderableWidget(iconPathField);
        
        // Extra 10 px gap before the buttons: with centerY 135 the fifth row is at 155, so the
        // buttons land at 195, Save just left of centre and Close just right of it.
        y += spacing + 10;
        
        // Save button
        saveButton = Button.builder(Component.translatable("gui.satisfactory_build_tool.info.save"), button -> {
            saveChanges();
        }).bounds(centerX - buttonWidth - 5, y, buttonWidth, buttonHeight).build();
        addRenderableWidget(saveButton);
        
        // Cancel button
        cancelButton = Button.builder(Component.translatable("gui.satisfactory_build_tool.close_button"), button -> {
            // Closes without writing anything.
            onClose();
        }).bounds(centerX + 5, y, buttonWidth, buttonHeight).build();
        addRenderableWidget(cancelButton);
    }
    
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The overlay and panel are filled after the superclass pass, and the loop at the end
        // draws every widget again so the widgets sit above these fills. The 400x280 panel is
        // centred, so its top is at centerY - 140 and the title is 15 px below that.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        
        graphics.fill(0, 0, this.width, this.height, 0xCC000000);
        
        int panelWidth = 400;
        int panelHeight = 280;
        int panelX = (this.width - panelWidth) / 2;
        int panelY = (this.height - panelHeight) / 2;
        
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF2D2D2D);
        graphics.outline(panelX, panelY, panelWidth, panelHeight, ModConstants.Colors.WHITE);
        
        graphics.centeredText(this.font, this.title, this.width / 2, panelY + 15, 0xFFFFFFFF);
        
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
    
    private void saveChanges() {
        try {
            // Validation uses the trimmed name; each rejection only logs a warning and returns,
            // leaving the screen open with the typed values.
            String newName = nameField.getValue() != null ? nameField.getValue().trim() : "";
            if (newName.isEmpty()) {
                SatisfactoryBuildTool.LOGGER.warn("Rejected blueprint save: empty name");
                return;
            }
            if (newName.length() > 64) {
                SatisfactoryBuildTool.LOGGER.warn("Rejected blueprint save: name too long");
                return;
            }
            // The trimmed name becomes the target file slug; if isValidSlug rejects it, nothing is
            // renamed or written.
            String newNameFormatted = StructureFilenameUtils.toFileName(newName);
            if (!StructureFilenameUtils.isValidSlug(newNameFormatted)) {
                SatisfactoryBuildTool.LOGGER.warn("Rejected blueprint save: invalid slug '{}'", newName);
                return;
            }
            // A null result means building the copy threw; that was already logged, so the method
            // just ends.
            StructureLoader.StructureData updatedStructure = createUpdatedStructure();
            if (updatedStructure != null) {
                StructureFileManager fileManager = new StructureFileManager();
                // Determine old file name (current) -> new file name (target)
                // Rename file if name changed and collision-safe
                boolean nameChanged = !originalFileName.equals(newNameFormatted);
                // The rename runs before the save; if it returns false, the method returns without
                // saving and the screen stays open.
                if (nameChanged) {
                    boolean renamed = fileManager.renameStructureFile(originalFileName, newName, fileManager.getClientStructuresDir());
                    if (!renamed) {
                        SatisfactoryBuildTool.LOGGER.error("Failed to rename structure file (target exists or missing)");
                        return;
                    }
                }
                // Save the updated data (structure JSON) under the new slug
                boolean saved = fileManager.saveStructureToFile(updatedStructure, fileManager.getClientStructuresDir(), newNameFormatted);
                if (saved) {
                    // Reload structures
                    com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.loadClientStructures();
                    if (onSaveCallback != null) {
                        onSaveCallback.run();
                    }
                    onClose();
                } else {
                    SatisfactoryBuildTool.LOGGER.error("Failed to save structure file");
                }
            }
        } catch (Exception e) {
            // Any exception from validation, file operations or the reload ends up here; it is
            // logged and the screen stays open.
            SatisfactoryBuildTool.LOGGER.error("Failed to save structure changes", e);
        }
    }
    
    /**
     * Builds the structure to save: metadata comes from the five fields and everything else from
     * the original. Returns null if anything throws.
     */
    private StructureLoader.StructureData createUpdatedStructure() {
        try {
            // Create a deep copy of the original structure with updated metadata
            List<List<List<String>>> patternCopy = null;
            // The pattern is copied layer by layer and row by row, so the copy's lists are
            // separate from the original's. A null layer becomes an empty layer, a null row
            // becomes an empty row, and a null pattern stays null.
            if (structure.getPattern() != null) {
                patternCopy = new ArrayList<>();
                for (List<List<String>> layer : structure.getPattern()) {
                    List<List<String>> layerCopy = new ArrayList<>();
                    if (layer != null) {
                        for (List<String> row : layer) {
                            layerCopy.add(row != null ? new ArrayList<>(row) : new ArrayList<>());
                        }
                    }
                    patternCopy.add(layerCopy);
                }
            }

            // Only the list is new; the RequiredItem entries themselves are the same objects as in
            // the original.
            List<StructureLoader.RequiredItem> reqCopy = structure.getRequiredItems() != null
                    ? new ArrayList<>(structure.getRequiredItems())
                    : new ArrayList<>();

            // Name, author and description are taken straight from the fields, while empty path
            // fields become null.
            StructureLoader.StructureData copy = new StructureLoader.StructureData(
                    nameField.getValue(),
                    authorField.getValue(),
                    descriptionField.getValue(),
                    structure.getCategory(),
                    guiPathField.getValue().isEmpty() ? null : guiPathField.getValue(),
                    iconPathField.getValue().isEmpty() ? null : iconPathField.getValue(),
                    structure.getTier(),
                    structure.getSubtier(),
                    structure.getEnergyConsumption(),
                    structure.isOnlyItems(),
                    reqCopy,
                    patternCopy
            );
            // Carry over the source flags of the original structure
            copy.setFromLocal(structure.isLocalStructure());
            copy.setFromServer(structure.isServerStructure());
            return copy;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to create updated structure", e);
            return null;
        }
    }
    
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
