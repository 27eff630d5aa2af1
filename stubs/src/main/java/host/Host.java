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

public final class Host {
    public final List<ModContainer> mods = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer player;

    private Host(Path runDir) throws Exception {
        bootstrap();
        for (URL toml : list(Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) loadMods(toml);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) postAll(new RegisterEvent(registry.key(), registry));
        postAll(new RegisterCapabilitiesEvent());
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.load(runDir.resolve("config"));
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        postAll(new FMLCommonSetupEvent());
        postAll(new FMLClientSetupEvent());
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
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = login("Dev", true);
        player.setGameMode(GameType.CREATIVE);
    }

    /** Starts the program in runDir (config/ and world/ go there). */
    public static Host start(Path runDir) throws Exception {
        return new Host(runDir);
    }

    /** Logs a player in at the overworld spawn; an op gets every command permission. */
    public ServerPlayer login(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        p.setPos(0.5, 64, 0.5);
        if (op) server.getPlayerList().op(profile);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /** Runs one command line as the player, as if typed in chat. */
    public int run(ServerPlayer as, String line) {
        return server.getCommands().performPrefixedCommand(as.createCommandSourceStack(), line);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private static void bootstrap() {
        List.of(net.minecraft.world.level.block.Blocks.AIR, net.minecraft.world.item.Items.AIR,
                net.minecraft.world.level.material.Fluids.EMPTY, net.minecraft.world.entity.EntityType.PLAYER,
                net.minecraft.world.level.block.entity.BlockEntityType.CHEST, net.minecraft.core.component.DataComponents.DAMAGE,
                net.minecraft.sounds.SoundEvents.FLINTANDSTEEL_USE);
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

    private void postAll(Event event) {
        for (ModContainer mod : mods) mod.getEventBus().post(event);
    }

    /** Reads one mods.toml, then constructs each mod's @Mod classes and subscribes its @EventBusSubscriber classes. */
    private void loadMods(URL toml) throws Exception {
        Config config;
        try (InputStream in = toml.openStream()) {
            config = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String root = toml.toString().substring(0, toml.toString().length() - "META-INF/neoforge.mods.toml".length());
        List<Class<?>> classes = scanClasses(URI.create(root));
        for (Config modEntry : config.<List<Config>>get("mods")) {
            String modId = modEntry.get("modId");
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId, bus);
            mods.add(container);
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) construct(c, container);
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId)) subscribe(c, bus);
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

    /** Starts the program in the given folder (default: the current one), prints every message the player gets, and runs each line of standard input as a command. */
    public static void main(String[] args) throws Exception {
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
            host.server.tickServer();
            if (!reader.isAlive() && lines.isEmpty()) idle++;
            Thread.sleep(reader.isAlive() ? 50 : 0);
        }
        host.server.saveAllChunks();
        out.println("Stopped.");
    }
}
