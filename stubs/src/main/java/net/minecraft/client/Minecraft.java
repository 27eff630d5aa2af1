// Stand-in for Minecraft's Minecraft: the one client the host starts and joins to the world as its logged-in player, with its player twin, level view, font, options, screen, window, task queue, client tick and frame.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
    public final Options options;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final LevelExtractor levelExtractor = new LevelExtractor();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    private final Window window = new Window(427, 240);
    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver = new net.minecraft.client.renderer.item.ItemModelResolver();
    private ServerPlayer twin;
    private final List<Runnable> tasks = new ArrayList<>();
    private List<GuiLayer> guiLayers = List.of();
    private final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?, ?>> entityRenderers = new java.util.HashMap<>();
    private final java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRenderer<?, ?>> blockEntityRenderers = new java.util.HashMap<>();
    private double mouseX;
    private double mouseY;

    /** The host starts the client before the mods load, as the game does; it has no player or level until it joins the world. */
    public Minecraft() {
        instance = this;
        this.options = new Options();
    }

    /** The host's join: the client plays the logged-in server player, in its level. */
    public void joinWorld(ServerPlayer twin) {
        this.twin = twin;
        this.level = new ClientLevel(twin.level());
        this.player = new LocalPlayer(this, level, twin);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The server player this client plays (the loopback connection's other end). */
    public ServerPlayer twin() {
        return twin;
    }

    /** The client's resource packs: assets/<namespace>/<path> files on the classpath. */
    public ResourceManager getResourceManager() {
        return id -> {
            URL url = Minecraft.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? Optional.empty() : Optional.of(url::openStream);
        };
    }

    public net.minecraft.client.color.block.BlockColors getBlockColors() {
        return blockColors;
    }

    public Window getWindow() {
        return window;
    }

    /** The baked models; the fluid models are registered into it when the client starts. */
    public net.minecraft.client.resources.model.ModelManager getModelManager() {
        return modelManager;
    }

    public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public boolean hasShiftDown() {
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public boolean hasControlDown() {
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /** Closes the current screen (removed()) and opens the new one at the window's size (init). */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Runs the task on the client thread: at the start of the next client tick. */
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** One client tick: the queued tasks (arrived packets), the player's update from the server, ClientTickEvent.Pre, the screen's tick, ClientTickEvent.Post. */
    public void tick() {
        List<Runnable> now;
        synchronized (tasks) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        now.forEach(Runnable::run);
        if (player == null) return;
        if (level.dimension() != twin.level().dimension()) {
            level = new ClientLevel(twin.level());
            player.setLevel(level);
        }
        player.syncFromServer();
        level.tickEntities();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        player.tickCount++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the world (renderers and custom geometry, inert), the GUI layers (unless the HUD is hidden), then the screen; every GUI text and item drawn is recorded in the returned frame. */
    public GuiGraphicsExtractor frame() {
        if (player != null) renderLevel();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (!options.hideGui) {
            for (GuiLayer layer : guiLayers) layer.render(graphics, DeltaTracker.ONE);
        }
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 1.0F);
        return graphics;
    }

    /**
     * The host's resource load: keeps the HUD layers in order, bakes every registered model layer and builds every
     * registered entity and block entity renderer (a renderer that names an unregistered layer fails here, as in the game).
     */
    public void loadResources(List<GuiLayer> guiLayers, java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layers,
                              java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entities,
                              java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?, ?>> blockEntities) {
        this.guiLayers = guiLayers;
        java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation, net.minecraft.client.model.geom.builders.LayerDefinition> baked = new java.util.HashMap<>();
        layers.forEach((location, definition) -> baked.put(location, definition.get()));
        net.minecraft.client.renderer.entity.EntityRendererProvider.Context context =
                new net.minecraft.client.renderer.entity.EntityRendererProvider.Context(new net.minecraft.client.model.geom.EntityModelSet(baked));
        entities.forEach((type, provider) -> entityRenderers.put(type, provider.create(context)));
        net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context blockContext = new net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context();
        blockEntities.forEach((type, provider) -> blockEntityRenderers.put(type, provider.create(blockContext)));
    }

    /**
     * The world part of a frame: each entity within 32 blocks and each block entity within 16 of the camera (the player's
     * eyes) goes through its renderer (state extracted, then submitted to an inert collector), then SubmitCustomGeometryEvent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderLevel() {
        net.minecraft.client.renderer.state.level.LevelRenderState state = new net.minecraft.client.renderer.state.level.LevelRenderState();
        net.minecraft.world.phys.Vec3 camera = player.position().add(0.0, player.getEyeHeight(), 0.0);
        state.cameraRenderState.pos = camera;
        net.minecraft.client.renderer.SubmitNodeStorage collector = new net.minecraft.client.renderer.SubmitNodeStorage();
        for (net.minecraft.world.entity.Entity entity : level.getEntities(null, new net.minecraft.world.phys.AABB(camera.x, camera.y, camera.z, camera.x, camera.y, camera.z).inflate(32.0))) {
            net.minecraft.client.renderer.entity.EntityRenderer renderer = entityRenderers.get(entity.getType());
            if (renderer == null) continue;
            com.mojang.blaze3d.vertex.PoseStack poseStack = new com.mojang.blaze3d.vertex.PoseStack();
            poseStack.translate(entity.getX() - camera.x, entity.getY() - camera.y, entity.getZ() - camera.z);
            renderer.submit(renderer.createRenderState(entity, 1.0F), poseStack, collector, state.cameraRenderState);
        }
        net.minecraft.core.BlockPos center = net.minecraft.core.BlockPos.containing(camera);
        Iterable<net.minecraft.core.BlockPos> near = blockEntityRenderers.isEmpty() ? List.of()
                : net.minecraft.core.BlockPos.betweenClosed(center.offset(-16, -16, -16), center.offset(16, 16, 16));
        for (net.minecraft.core.BlockPos pos : near) {
            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity == null) continue;
            net.minecraft.client.renderer.blockentity.BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
            if (renderer == null) continue;
            net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState beState = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, beState, 1.0F, camera, null);
            com.mojang.blaze3d.vertex.PoseStack poseStack = new com.mojang.blaze3d.vertex.PoseStack();
            poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            renderer.submit(beState, poseStack, collector, state.cameraRenderState);
        }
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent(state, collector, new com.mojang.blaze3d.vertex.PoseStack()));
    }


    /** Moves the mouse to GUI coordinates (the next frame draws hover states there). */
    public void moveMouse(double x, double y) {
        this.mouseX = x;
        this.mouseY = y;
        if (screen != null) screen.mouseMoved(x, y);
    }

    public double mouseX() {
        return mouseX;
    }

    public double mouseY() {
        return mouseY;
    }

    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = new net.minecraft.client.renderer.block.BlockRenderDispatcher();

    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() {
        return textureManager;
    }

    public net.minecraft.client.renderer.RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public net.minecraft.client.renderer.block.BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }
}
