// The host example: starts every mod on the classpath in the stand-in the way NeoForge would, then runs typed commands as one op player.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.DataResources;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

public final class Host {
    public final List<ModContainer> mods = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer player;
    /** The one client, for the logged-in player (also Minecraft.getInstance()). */
    public final Minecraft client;
    private final List<Class<?>> scanned = new ArrayList<>();

    private Host(Path runDir) throws Exception {
        bootstrap();
        client = new Minecraft();
        net.neoforged.fml.loading.FMLPaths.loadAbsolutePaths(runDir);
        // The stand-in provides the Mekanism chemical API and the Jade API, so those mods count as loaded.
        for (String api : List.of("mekanism", "jade")) net.neoforged.fml.ModList.get().add(new ModContainer(api, BusBuilder.builder().build()));
        for (URL toml : list(Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) loadMods(toml);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) postAll(new RegisterEvent(registry.key(), registry));
        postAll(new net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent());
        postAll(new RegisterCapabilitiesEvent());
        postAll(new net.neoforged.neoforge.event.RegisterGameTestsEvent());
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.load(runDir.resolve("config"));
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        postAll(new FMLCommonSetupEvent());
        postAll(new RegisterPayloadHandlersEvent());
        postAll(new FMLClientSetupEvent());
        postAll(new RegisterKeyMappingsEvent());
        postAll(new RegisterMenuScreensEvent());
        RegisterGuiLayersEvent guiLayers = postAll(new RegisterGuiLayersEvent());
        EntityRenderersEvent.RegisterLayerDefinitions layers = postAll(new EntityRenderersEvent.RegisterLayerDefinitions());
        EntityRenderersEvent.RegisterRenderers renderers = postAll(new EntityRenderersEvent.RegisterRenderers());
        client.loadResources(guiLayers.layers(), layers.layers(), renderers.entityRenderers(), renderers.blockEntityRenderers());
        postAll(new net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent(client.particleEngine));
        // Jade finds its plug-ins by their @WailaPlugin annotation once the client is set up.
        for (Class<?> c : scanned) snownee.jade.impl.WailaClientRegistration.INSTANCE.loadPlugin(c);
        server = new MinecraftServer(runDir.resolve("world"));
        server.createLevel(Level.OVERWORLD, -64, 384);
        server.createLevel(Level.NETHER, 0, 256);
        server.createLevel(Level.END, 0, 256);
        for (Map.Entry<Identifier, Path> dim : DataResources.list("dimension", ".json").entrySet()) createDimension(dim.getKey(), dim.getValue());
        server.getAdvancements().load();
        CommandBuildContext context = CommandBuildContext.simple(server.registryAccess());
        Commands commands = new Commands(Commands.CommandSelection.ALL, context);
        server.setCommands(commands);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), Commands.CommandSelection.ALL, context));
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = login("Dev", true);
        player.setGameMode(GameType.CREATIVE);
        postAll(new net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent());
        postAll(new net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.BlockTintSources(client.getBlockColors()));
        postAll(new net.neoforged.neoforge.client.event.RegisterFluidModelsEvent(client.getModelManager().getFluidStateModelSet()));
        // The stand-in bakes no block models, so the result starts empty.
        postAll(new net.neoforged.neoforge.client.event.ModelEvent.ModifyBakingResult(
                new net.minecraft.client.resources.model.ModelBakery.BakingResult(new java.util.HashMap<>())));
    }

    /** Starts the program in runDir (config/ and world/ go there). */
    public static Host start(Path runDir) throws Exception {
        return new Host(runDir);
    }

    /**
     * Starts the mods for data generation, as NeoForge's data run does: registration, the client's item model types, then
     * the data event; each provider the mods add writes its files into outputFolder. No server or player is started.
     */
    public static void runData(Path outputFolder) throws Exception {
        new Host(outputFolder, true);
    }

    private Host(Path outputFolder, boolean data) throws Exception {
        bootstrap();
        net.neoforged.fml.loading.FMLPaths.loadAbsolutePaths(outputFolder);
        for (URL toml : list(Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) loadMods(toml);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) postAll(new RegisterEvent(registry.key(), registry));
        postAll(new net.neoforged.neoforge.client.event.RegisterItemModelsEvent());
        net.minecraft.data.DataGenerator generator = new net.minecraft.data.DataGenerator(outputFolder);
        postAll(new net.neoforged.neoforge.data.event.GatherDataEvent.Client(generator));
        generator.run();
        server = null;
        player = null;
        client = null;
    }

    /** Logs a player in at the overworld spawn; an op gets every command permission. */
    public ServerPlayer login(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        p.setPos(0.5, 64, 0.5);
        if (op) server.getPlayerList().op(profile);
        // The first player is the client's: it is connected before the login event, so packets sent at login reach it.
        if (client != null && client.twin() == null) client.joinWorld(p);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /** Runs one command line as the player, as if typed in chat. */
    public int run(ServerPlayer as, String line) {
        return server.getCommands().performPrefixedCommand(as.createCommandSourceStack(), line);
    }

    /** Each tick: the server tick, then the client tick, then one client frame. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
            client.frame();
        }
    }

    /** A fresh client frame: what the HUD layers and the open screen draw. */
    public GuiGraphicsExtractor frame() {
        return client.frame();
    }

    /** The texts a fresh frame draws, in drawing order. */
    public List<String> screenText() {
        return frame().drawnText().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    /** Presses and releases the mapping's key, as the keyboard would; tick afterwards so consumeClick() loops see it. */
    public void pressKey(KeyMapping mapping) {
        pressKey(mapping.getKey().value());
    }

    /** Presses and releases a key (a GLFW key code). */
    public void pressKey(int key) {
        client.keyboardHandler.keyPress(key, 0, 1, 0);
        client.keyboardHandler.keyPress(key, 0, 0, 0);
    }

    /** Holds a key down (or lets it go): Shift/Control for hasShiftDown(), a mapping's key for isDown(). */
    public void holdKey(int key, boolean down) {
        client.keyboardHandler.keyPress(key, 0, down ? 1 : 0, 0);
    }

    /** A left click at GUI coordinates. */
    public void click(double x, double y) {
        click(x, y, 0);
    }

    /** Moves the mouse there, presses and releases the button. */
    public void click(double x, double y, int button) {
        client.moveMouse(x, y);
        client.mouseHandler.onButton(button, 1, 0);
        client.mouseHandler.onButton(button, 0, 0);
    }

    /** A left click on the middle of a widget. */
    public void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    /** A left click on the middle of the first text drawn that reads text (as a player clicks a label where the screen draws it). */
    public void clickText(String text) {
        for (GuiGraphicsExtractor.DrawnText drawn : frame().drawnText()) {
            if (drawn.text().equals(text)) {
                click(drawn.x() + client.font.width(text) / 2.0, drawn.y() + client.font.lineHeight / 2.0);
                return;
            }
        }
        throw new IllegalStateException("No text '" + text + "' is drawn");
    }

    /** The open screen's widget whose message reads label. */
    public AbstractWidget widget(String label) {
        if (client.screen == null) throw new IllegalStateException("No screen is open");
        for (GuiEventListener child : client.screen.children()) {
            if (child instanceof AbstractWidget w && w.getMessage().getString().equals(label)) return w;
        }
        throw new IllegalStateException("No widget '" + label + "' on " + client.screen.getClass().getSimpleName());
    }

    /** Types the text into the open screen, one character at a time. */
    public void type(String text) {
        text.codePoints().forEach(c -> client.keyboardHandler.charTyped(c, 0));
    }

    private static void bootstrap() {
        List.of(net.minecraft.world.level.block.Blocks.AIR, net.minecraft.world.item.Items.AIR,
                net.minecraft.world.level.material.Fluids.EMPTY, net.minecraft.world.entity.EntityType.PLAYER,
                net.minecraft.world.level.block.entity.BlockEntityType.CHEST, net.minecraft.core.component.DataComponents.DAMAGE,
                net.minecraft.sounds.SoundEvents.FLINTANDSTEEL_USE, net.neoforged.neoforge.registries.NeoForgeRegistries.FLUID_TYPES);
    }

    private void createDimension(Identifier id, Path json) throws IOException {
        JsonObject dimension = readJson(json);
        Identifier typeId = Identifier.parse(dimension.get("type").getAsString());
        Path typeFile = DataResources.list("dimension_type", ".json").get(typeId);
        JsonObject type = typeFile == null ? new JsonObject() : readJson(typeFile);
        server.createLevel(ResourceKey.create(Registries.DIMENSION, id),
                type.has("min_y") ? type.get("min_y").getAsInt() : -64, type.has("height") ? type.get("height").getAsInt() : 384);
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private <E extends Event> E postAll(E event) {
        for (ModContainer mod : mods) mod.getEventBus().post(event);
        return event;
    }

    /** Reads one mods.toml, then constructs each mod's @Mod classes and subscribes its @EventBusSubscriber classes. */
    private void loadMods(URL toml) throws Exception {
        Config config;
        try (InputStream in = toml.openStream()) {
            config = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String root = toml.toString().substring(0, toml.toString().length() - "META-INF/neoforge.mods.toml".length());
        List<Class<?>> classes = scanClasses(URI.create(root));
        scanned.addAll(classes);
        for (Config modEntry : config.<List<Config>>get("mods")) {
            String modId = modEntry.get("modId");
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId, bus);
            mods.add(container);
            net.neoforged.fml.ModList.get().add(container);
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) construct(c, container);
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // A subscriber that names no mod belongs to the mod of its own file, as NeoForge reads it.
                if (sub != null && (sub.modid().equals(modId) || sub.modid().isEmpty())) subscribe(c, bus);
            }
        }
    }

    private static void construct(Class<?> c, ModContainer container) throws Exception {
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i] + " in " + c);
        }
        ctor.newInstance(args);
    }

    /** Static @SubscribeEvent methods: mod-bus events to the mod's bus, every other event to the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers())) continue;
            Class type = m.getParameterTypes()[0];
            m.setAccessible(true);
            Consumer listener = event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException re) throw re;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(s.priority(), s.receiveCanceled(), type, listener);
        }
    }

    private static List<Class<?>> scanClasses(URI root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        Path base;
        FileSystem jar = null;
        if ("jar".equals(root.getScheme())) {
            jar = FileSystems.newFileSystem(URI.create(root.toString().substring(0, root.toString().indexOf("!/"))), Map.of());
            base = jar.getPath("/");
        } else {
            base = Path.of(root);
        }
        try (Stream<Path> files = Files.walk(base)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String name = base.relativize(f).toString().replace('\\', '/').replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (name.equals("module-info") || name.endsWith("package-info")) continue;
                try {
                    out.add(Class.forName(name, false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    throw new IllegalStateException("Cannot load " + name, e);
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return out;
    }

    private static <T> List<T> list(java.util.Enumeration<T> e) {
        List<T> out = new ArrayList<>();
        while (e.hasMoreElements()) out.add(e.nextElement());
        return out;
    }

    /** With --data DIR, runs data generation into DIR. Otherwise starts the program in the given folder (default: the current one), prints every message the player gets, and runs each line of standard input as a command. */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--data")) {
            runData(Path.of(args[1]));
            return;
        }
        PrintStream out = System.out;
        Host host = start(Path.of(args.length > 0 ? args[0] : "."));
        host.player.setMessageListener(m -> out.println("[chat] " + m.getString()));
        out.println("Started " + host.mods.size() + " mods; type commands as " + host.player.getName().getString() + " (end of input stops).");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                out.println("Input error: " + e.getMessage());
            }
        }, "stdin");
        reader.start();
        int idle = 0;
        while (reader.isAlive() || !lines.isEmpty() || idle < 40) {
            String line = lines.poll();
            if (line != null && !line.isBlank()) {
                out.println("> " + line);
                host.run(host.player, line.trim());
                idle = 0;
            }
            host.tick(1);
            if (!reader.isAlive() && lines.isEmpty()) idle++;
            Thread.sleep(reader.isAlive() ? 50 : 0);
        }
        host.server.stopServer();
        out.println("Stopped.");
    }
}
