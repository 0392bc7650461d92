// Stand-in for the game's launcher and console: not Minecraft; one JVM with a server and a client, the mod loaded, verbs from stdin.
package standin;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Start: {@code Launcher.start()} builds the game and logs one player in; {@code run(verb)} does one thing a player
 * does and returns the lines the game shows. The game's state is static (as the game's is), so one JVM holds one
 * world: tests start it once per test class (surefire forks a JVM per class).
 */
public final class Launcher {
    private static Launcher started;

    public final Minecraft mc = Minecraft.m_91087_();
    public final MinecraftServer server = new MinecraftServer();
    public Commands commands;
    public ServerPlayer self; // the server side of the local client's player
    private final List<String> modIds = new ArrayList<>();
    /**
     * A fixed seed of 7, so the draws spawnNear makes come out the same on every run, unlike a
     * game world's random source.
     */
    private final RandomSource random = RandomSource.create(7L);
    private final ArrayDeque<Runnable> clientInbox = new ArrayDeque<>();
    private final Map<Integer, Entity> clientCopies = new HashMap<>();
    private final Map<List<Component>, Integer> printed = new IdentityHashMap<>();
    private final Map<ServerPlayer, Component> menus = new IdentityHashMap<>();
    private Screen shownScreen;
    private boolean stopped;
    private StringBuilder out = new StringBuilder();
    private String startLog = "";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Launcher game = start();
        System.out.print(game.startLog());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.stopped && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            System.out.print(game.run(line));
            System.out.flush();
        }
        if (!game.stopped) System.out.print(game.run("quit"));
    }

    // What loading and the first login printed.
    public String startLog() {
        return startLog;
    }

    public static synchronized Launcher start() {
        if (started != null) throw new IllegalStateException("One world per JVM: the game's state is static");
        started = new Launcher();
        started.load();
        started.startLog = started.take();
        return started;
    }

    // ---------------------------------------------------------------- loading

    private void load() {
        SimpleChannel.clientPlayer = () -> self;
        // Work for the client is queued and run later by pump in this JVM; no connection or packet
        // encoding sits between server and client.
        SimpleChannel.toClient = (player, work) -> {
            if (player == self) clientInbox.add(work); // other players have no client here
        };
        Resources resources = Resources.scan();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> modClass : resources.modClasses) {
            String id = modClass.getAnnotation(Mod.class).value();
            modIds.add(id);
            ModList.get().loaded.add(id);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
            }
            say("[load] mod " + id + " (" + modClass.getName() + ")");
        }
        if (modIds.isEmpty()) throw new IllegalStateException("No @Mod class on the classpath (META-INF/mods.toml roots)");
        RegisterEvent.postAll(modBus);
        say("[load] registries: " + count(ForgeRegistries.BLOCKS) + " blocks, " + count(ForgeRegistries.ITEMS) + " items, "
                + count(ForgeRegistries.ENTITY_TYPES) + " entity types, " + count(ForgeRegistries.FEATURES) + " features");
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        SpawnPlacementRegisterEvent placements = new SpawnPlacementRegisterEvent();
        modBus.post(placements);
        placements.registrations.forEach(Launcher::place);
        say("[load] attributes for " + DefaultAttributes.SUPPLIERS.size() + " entity types, spawn placements for "
                + placements.registrations.size());
        List<String> tabs = new ArrayList<>();
        for (ResourceKey<?> tab : List.of(CreativeModeTabs.f_256968_, CreativeModeTabs.f_256797_)) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            tabs.add(tab.m_135782_().getPath() + " +" + event.entries.size());
        }
        say("[load] creative tabs: " + String.join(", ", tabs));
        for (ModConfig config : ModLoadingContext.get().configs) {
            say("[load] config " + config.type + ": " + config.spec.values.size() + " values at their defaults");
        }
        for (SimpleChannel channel : SimpleChannel.ALL) {
            say("[load] network channel " + channel.name() + ": " + channel.messageCount() + " messages");
        }
        // client
        modBus.post(new RegisterKeyMappingsEvent());
        say("[load] key mappings: " + KeyMapping.ALL.stream().filter(k -> modIds.stream().anyMatch(id -> k.getName().contains("." + id + ".")))
                .map(k -> k.getName() + "=" + keyName(k.getKey().m_84873_())).collect(Collectors.joining(", ")));
        EntityModelSet models = new EntityModelSet();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(models));
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(models);
        mc.entityRenderDispatcher = dispatcher;
        modBus.post(new EntityRenderersEvent.RegisterRenderers(dispatcher));
        modBus.post(new EntityRenderersEvent.AddLayers(dispatcher, models));
        say("[load] layer definitions: " + models.size() + "; renderers: " + dispatcher.rendererTypes().stream()
                .map(Object::toString).sorted().collect(Collectors.joining(", ")));
        for (Map.Entry<String, EntityRenderer<? extends Player>> skin : dispatcher.getSkinMap().entrySet()) {
            if (skin.getValue() instanceof LivingEntityRenderer<?, ?> renderer) {
                say("[load] player layers (" + skin.getKey() + "): " + renderer.layers().stream()
                        .map(l -> l.getClass().getSimpleName()).collect(Collectors.joining(", ")));
            }
        }
        for (String id : modIds) modBus.post(new RegisterGuiOverlaysEvent(mc.gui, id));
        say("[load] overlays: " + mc.gui.overlays().stream().map(o -> o.id().toString()).collect(Collectors.joining(", ")));
        // server
        WorldGen.createLevels(server, resources.dimensionFiles, resources.biomeModifiers);
        commands = new Commands();
        say("[server] started: levels " + server.levels().keySet().stream().map(k -> k.m_135782_().toString())
                .collect(Collectors.joining(", ")) + "; commands /" + String.join(", /", commands.getDispatcher().rootNames()));
        // The local player is always Dev at permission level 4; players added with join get level
        // 0.
        login("Dev", 4);
        pump();
        mc.renderFrame(1.0F);
        report();
    }

    private static long count(ForgeRegistry<?> registry) {
        return registry.getKeys().size();
    }

    private static <T extends Entity> void place(SpawnPlacementRegisterEvent.Registration<T> r) {
        SpawnPlacements.register(r.type(), r.placement(), r.heightmap(), r.predicate());
    }

    // The classpath roots holding META-INF/mods.toml: their @Mod classes, dimension files and Forge biome modifiers.
    private record Resources(List<Class<?>> modClasses, List<String> dimensionFiles, List<String> biomeModifiers) {
        static Resources scan() {
            List<Class<?>> mods = new ArrayList<>();
            List<String> dimensions = new ArrayList<>(), modifiers = new ArrayList<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
                while (tomls.hasMoreElements()) {
                    for (String entry : entries(tomls.nextElement())) {
                        if (entry.matches("data/[^/]+/dimension/[^/]+\\.json")) dimensions.add(entry);
                        if (entry.matches("data/[^/]+/forge/biome_modifier/[^/]+\\.json")) modifiers.add(entry);
                        if (!entry.endsWith(".class") || entry.contains("-")) continue;
                        try {
                            Class<?> c = Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader);
                            if (c.isAnnotationPresent(Mod.class)) mods.add(c);
                        } catch (ClassNotFoundException | LinkageError ignored) {
                            // not loadable here: not a mod class
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot scan the classpath", e);
            }
            Collections.sort(dimensions);
            return new Resources(mods, dimensions, modifiers);
        }

        // Every entry name under the root that holds META-INF/mods.toml (a directory or a jar).
        private static List<String> entries(URL toml) throws Exception {
            if (toml.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    return jar.stream().map(e -> e.getName()).collect(Collectors.toList());
                }
            }
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                        .collect(Collectors.toList());
            }
        }
    }

    // ---------------------------------------------------------------- players

    private ServerPlayer login(String name, int permission) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.permissionLevel = permission;
        BlockPos spawn = level.m_220360_();
        // A login lands on the centre of the spawn block itself; the game's spread of players
        // around the world spawn does not happen here.
        player.m_7678_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, 0.0F, 0.0F);
        loadChunksAround(level, player);
        level.m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        if (self == null) {
            self = player;
            mc.connection = new ClientPacketListener();
            refreshClient();
        } else {
            mc.localServer = false; // a second player: no longer a single-player game
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) mc.connection.addPlayer(p.m_36316_());
        say("[server] " + name + " logged in" + (permission >= 4 ? " (operator)" : "") + " to "
                + level.m_46472_().m_135782_() + " at " + pos(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Component joined = Component.m_237113_(name + " joined the game").m_130938_(s -> s.m_178520_(0xFFFF55));
        for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(joined);
        return player;
    }

    // A dead player comes back at once (as after clicking Respawn): a new ServerPlayer, Clone, then PlayerRespawnEvent.
    private void respawn(ServerPlayer dead) {
        report();
        ServerLevel level = server.m_129880_(dead.m_8963_());
        BlockPos pos = dead.m_8961_();
        // A stored respawn level and position are used as they are, with no check that a bed or
        // anchor still stands there, which the game makes.
        if (level == null || pos == null) {
            level = server.m_129783_();
            pos = level.m_220360_();
        }
        ServerPlayer player = new ServerPlayer(server, level, dead.m_36316_());
        player.permissionLevel = dead.permissionLevel;
        player.m_9158_(dead.m_8963_(), dead.m_8961_(), dead.getRespawnAngle(), false, false);
        player.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, dead.getRespawnAngle(), 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead));
        dead.m_142687_(Entity.RemovalReason.DISCARDED);
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        online.set(online.indexOf(dead), player);
        loadChunksAround(level, player);
        level.m_7967_(player);
        if (dead == self) {
            self = player;
            mc.f_91073_ = null; // the client gets a new level and LocalPlayer
            refreshClient();
        }
        say("[server] " + dead.m_36316_().getName() + " died and respawned in " + level.m_46472_().m_135782_() + " at " + pos(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    private ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    // ---------------------------------------------------------------- ticking

    // One game tick: the server (chunks near players, levels, natural spawns), then the client, then a frame.
    private void gameTick() {
        // The game is ticked only when a verb asks for it (tick, key, use), never on a
        // 20-per-second clock, and only the 5 by 5 chunks around each player are loaded, not the
        // server's view distance.
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) loadChunksAround(p.m_284548_(), p);
        server.tick();
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) {
            if (!p.m_6084_()) respawn(p);
        }
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) WorldGen.spawnNear(p.m_284548_(), p, random);
        pump();
        boolean sneak = mc.f_91066_.f_92090_.m_90857_();
        // Of the client's input, only the sneak state is copied to the server here.
        if (self.m_6144_() != sneak) self.m_20260_(sneak); // the client's input reaches the server
        mc.f_91077_ = pick(mc.f_91074_, mc.f_91073_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Entity e : new ArrayList<>(mc.f_91073_.entities())) e.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        pump();
        mc.renderFrame(1.0F);
        report();
    }

    private static void loadChunksAround(ServerLevel level, Entity e) {
        int cx = e.m_146903_() >> 4, cz = e.m_146907_() >> 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) level.m_6325_(cx + dx, cz + dz);
        }
    }

    // The client catches up: its copies of the level and entities, then the messages the server sent it, in order.
    private void pump() {
        do {
            refreshClient();
            Runnable work = clientInbox.poll();
            if (work != null) work.run();
        } while (!clientInbox.isEmpty());
        refreshClient();
    }

    private void refreshClient() {
        ServerLevel level = self.m_284548_();
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != level.m_46472_()) { // a new level: a new client level and LocalPlayer
            for (Entity copy : clientCopies.values()) copy.m_142687_(Entity.RemovalReason.DISCARDED);
            clientCopies.clear();
            ClientLevel client = new ClientLevel(level.m_46472_());
            client.minY = level.minY;
            client.maxY = level.maxY;
            client.generator = new Level.Generator() {
                public net.minecraft.world.level.block.state.BlockState blockAt(int x, int y, int z) {
                    return level.getBlock(x, y, z);
                }

                public ResourceKey<net.minecraft.world.level.biome.Biome> biomeAt(int x, int y, int z) {
                    return level.generator.biomeAt(x, y, z);
                }
            };
            mc.f_91073_ = client;
            mc.f_91074_ = new LocalPlayer(client, self.m_36316_());
        }
        ClientLevel client = mc.f_91073_;
        client.setTimes(level.m_46467_(), level.m_46468_());
        Set<Integer> seen = new LinkedHashSet<>();
        for (Entity e : new ArrayList<>(level.entities())) {
            // One fixed 128-block range decides which entities the client gets, for every entity
            // type, where the game gives each type its own tracking range.
            if (e != self && e.m_20280_(self) > 128 * 128) continue;
            Entity copy = clientCopies.get(e.m_19879_());
            boolean added = copy == null;
            if (added) copy = e == self ? mc.f_91074_ : copyOf(e, client);
            if (copy == null) continue;
            copy.syncFrom(e);
            seen.add(e.m_19879_());
            if (added) {
                clientCopies.put(e.m_19879_(), copy);
                client.m_7967_(copy);
            }
        }
        clientCopies.entrySet().removeIf(entry -> {
            if (seen.contains(entry.getKey())) return false;
            entry.getValue().m_142687_(Entity.RemovalReason.DISCARDED);
            return true;
        });
        mc.bossBars.clear();
        for (ServerBossEvent bar : ServerBossEvent.shown()) {
            if (bar.m_8323_() && bar.m_8324_().contains(self)) mc.bossBars.add(bar);
        }
    }

    private static Entity copyOf(Entity e, ClientLevel client) {
        if (e instanceof Player p) return new AbstractClientPlayer(client, p.m_36316_()) { };
        if (e instanceof ItemEntity item) return new ItemEntity(client, e.m_20185_(), e.m_20186_(), e.m_20189_(), item.m_32055_().m_41777_());
        return e.m_6095_().m_20615_(client);
    }

    // ---------------------------------------------------------------- what the game shows

    private void say(String line) {
        out.append(line).append('\n');
    }

    private String take() {
        String s = out.toString();
        out = new StringBuilder();
        return s;
    }

    // New chat, action-bar and title lines of every player, and a screen that opened or closed.
    private void report() {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            String who = p == self ? "" : ":" + p.m_36316_().getName();
            newLines(p.chatLines, "[chat" + who + "] ");
            newLines(p.actionBarLines, "[actionbar" + who + "] ");
            for (Packet packet : p.f_8906_.sent) {
                if (packet instanceof ClientboundSetTitleTextPacket title) say("[title" + who + "] " + title.text.getString());
            }
            p.f_8906_.sent.clear();
            if (p.openMenuTitle != menus.get(p)) { // a container the server opened: it takes the client's screen
                say(p.openMenuTitle == null ? "[menu" + who + "] closed" : "[menu" + who + "] opened \"" + p.openMenuTitle.getString()
                        + "\" (" + p.f_36096_.f_38839_.size() + " slots)");
                // The client's screen is only closed, not replaced by a container screen, so
                // screen then shows none open; the menu is reported by its title and slot count
                // instead.
                if (p == self && p.openMenuTitle != null) mc.m_91152_(null);
                menus.put(p, p.openMenuTitle);
            }
        }
        if (mc.f_91074_ != null) {
            newLines(mc.f_91074_.chatLines, "[chat] ");
            newLines(mc.f_91074_.actionBarLines, "[actionbar] ");
        }
        Screen now = mc.f_91080_;
        if (now != shownScreen) {
            boolean same = now != null && shownScreen != null && now.getClass() == shownScreen.getClass();
            say(now == null ? "[screen] closed " + shownScreen.getClass().getSimpleName()
                    : "[screen] " + (same ? "reopened " : "opened ") + describe(now));
            shownScreen = now;
        }
    }

    private void newLines(List<Component> lines, String prefix) {
        int from = printed.getOrDefault(lines, 0);
        for (int i = from; i < lines.size(); i++) say(prefix + lines.get(i).getString() + clicks(lines.get(i)));
        printed.put(lines, lines.size());
    }

    private static String clicks(Component c) {
        StringBuilder s = new StringBuilder();
        ClickEvent click = c.m_7383_().clickEvent;
        if (click != null) s.append(" [click: ").append(click.value).append(']');
        for (Component sibling : c.m_7360_()) s.append(clicks(sibling));
        return s.toString();
    }

    private static String describe(Screen screen) {
        String title = screen.getTitle() == null ? "" : screen.getTitle().getString();
        return screen.getClass().getSimpleName() + (title.isEmpty() ? "" : " \"" + title + "\"");
    }

    // ---------------------------------------------------------------- verbs

    // Does one verb (the README's table) and returns what the game showed in return.
    public String run(String line) {
        try {
            verb(self, line.trim());
            if (!stopped) {
                pump();
                mc.renderFrame(1.0F);
                report();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            say("[error] " + t);
        }
        return take();
    }

    private void verb(ServerPlayer actor, String line) {
        String[] words = line.split("\\s+", 2);
        String verb = words[0].toLowerCase(Locale.ROOT), rest = words.length > 1 ? words[1].trim() : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        boolean client = actor == self;
        if (client && mc.f_91080_ != null && (verb.equals("attack") || verb.equals("use"))) {
            say("[" + verb + "] the click goes to the open screen " + describe(mc.f_91080_) + " (esc closes it)");
            return;
        }
        if (!client && Set.of("key", "click", "type", "esc", "screen", "render", "join", "as", "quit").contains(verb)) {
            say("[as] " + verb + " needs a client; " + actor.m_36316_().getName() + " has none here");
            return;
        }
        switch (verb) {
            case "key" -> key(args);
            case "click" -> click(rest);
            case "type" -> say(mc.f_91080_ != null && mc.f_91080_.typeText(rest) ? "[type] " + rest : "[type] no edit box to type into");
            case "esc" -> {
                if (mc.f_91080_ == null && self.openMenuTitle != null) self.closeContainer();
                mc.pressKey(256, true);
                mc.pressKey(256, false);
            }
            case "screen" -> screen(rest.equals("all"));
            case "attack" -> attack(actor);
            case "use" -> use(actor, rest);
            case "chat" -> chat(actor, rest);
            case "tick" -> {
                int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
                for (int i = 0; i < n; i++) gameTick();
            }
            case "give" -> give(actor, args);
            case "select" -> {
                int slot = Integer.parseInt(args[0]);
                if (slot < 1 || slot > 9) throw new IllegalArgumentException("select takes a hotbar slot 1-9");
                actor.m_150109_().selected = slot - 1;
                say("[select] slot " + slot + ": " + actor.m_21205_());
            }
            case "summon" -> summon(actor, args);
            case "look" -> look(actor, args);
            case "tp" -> tp(actor, args);
            case "status" -> status(actor);
            case "render" -> render();
            case "join" -> login(args[0], 0);
            case "as" -> {
                String[] parts = rest.split("\\s+", 2);
                ServerPlayer other = player(parts[0]);
                if (other == null) say("[as] no player " + parts[0] + " online");
                else verb(other, parts.length > 1 ? parts[1] : "status");
            }
            case "quit" -> {
                for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
                }
                say("[server] stopped");
                stopped = true;
            }
            default -> say("[error] unknown verb " + verb
                    + " (key, click, type, esc, screen, attack, use, chat, tick, give, select, summon, look, tp, status, render, join, as, quit)");
        }
    }

    // key <name or letter>[+<another>] [down|up]: a tap is down, a tick, up, a tick.
    private void key(String[] args) {
        if (args.length == 0) throw new IllegalArgumentException("key <name or letter> [down|up]");
        List<Integer> codes = new ArrayList<>();
        for (String k : args[0].split("\\+")) {
            int code = keyCode(k);
            if (code < 0) throw new IllegalArgumentException("no key or key mapping named " + k);
            codes.add(code);
        }
        String mode = args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "tap";
        // A tap holds the keys for exactly one tick; down and up let a hold last across later
        // verbs.
        if (!mode.equals("up")) {
            for (int code : codes) mc.pressKey(code, true);
            gameTick();
        }
        if (!mode.equals("down")) {
            for (int i = codes.size() - 1; i >= 0; i--) mc.pressKey(codes.get(i), false);
            gameTick();
        }
    }

    private static int keyCode(String name) {
        String wanted = name.toLowerCase(Locale.ROOT);
        if (wanted.length() == 1 && Character.isLetterOrDigit(wanted.charAt(0))) return Character.toUpperCase(wanted.charAt(0));
        Map<String, Integer> named = Map.of("shift", 340, "ctrl", 341, "alt", 342, "space", 32, "esc", 256, "enter", 257,
                "tab", 258, "backspace", 259);
        if (named.containsKey(wanted)) return named.get(wanted);
        for (KeyMapping mapping : KeyMapping.ALL) {
            String mappingName = mapping.getName().toLowerCase(Locale.ROOT);
            if (mappingName.equals(wanted) || mappingName.endsWith("." + wanted)) return mapping.getKey().m_84873_();
        }
        return -1;
    }

    private static String keyName(int code) {
        if (code >= 32 && code <= 90) return String.valueOf((char) code);
        return switch (code) {
            case 340 -> "Shift";
            case 341 -> "Ctrl";
            case 342 -> "Alt";
            case 256 -> "Esc";
            case -1 -> "none";
            default -> "key " + code;
        };
    }

    // click <label>[#n]: the (n-th) button whose label is the text (else holds it), pressed at its centre; click <x> <y>: that point.
    private void click(String label) {
        Screen screen = mc.f_91080_;
        if (screen == null) {
            say("[click] no screen is open");
            return;
        }
        if (label.matches("-?\\d+ -?\\d+")) { // a point on the screen: for buttons with no label (a skill tree's nodes)
            String[] xy = label.split(" ");
            mc.mouseX = Integer.parseInt(xy[0]);
            mc.mouseY = Integer.parseInt(xy[1]);
            AbstractWidget under = screen.children().stream().filter(w -> w.isMouseOver(mc.mouseX, mc.mouseY)).findFirst().orElse(null);
            say("[click] at " + label + (under == null ? "" : " on \"" + label(under) + "\"" + (under.f_93623_ ? "" : " (inactive)")));
            screen.m_6375_(mc.mouseX, mc.mouseY, 0);
            return;
        }
        AbstractWidget target = null;
        int skip = 0; // "+#4": the fourth button labelled "+"
        if (label.matches(".+#\\d+")) {
            skip = Integer.parseInt(label.substring(label.lastIndexOf('#') + 1)) - 1;
            label = label.substring(0, label.lastIndexOf('#'));
        }
        for (boolean exact : new boolean[] {true, false}) {
            int seen = 0;
            for (AbstractWidget widget : screen.children()) {
                String text = label(widget).toLowerCase(Locale.ROOT), want = label.toLowerCase(Locale.ROOT);
                if (target == null && (exact ? text.equals(want) : text.contains(want)) && seen++ == skip) target = widget;
            }
        }
        if (target == null) {
            say("[click] no button \"" + label + "\" on " + describe(screen));
            return;
        }
        if (!target.f_93623_) {
            say("[click] \"" + label(target) + "\" is inactive");
            return;
        }
        mc.mouseX = target.getX() + target.getWidth() / 2;
        mc.mouseY = target.getY() + target.getHeight() / 2;
        say("[click] \"" + label(target) + "\"");
        // Only the press is sent; no mouse release follows, which the game sends when the button
        // comes up.
        screen.m_6375_(mc.mouseX, mc.mouseY, 0);
    }

    private static String label(AbstractWidget widget) {
        String text = widget.getMessage() == null ? "" : widget.getMessage().getString();
        return text.isEmpty() && widget.getTooltip() != null ? widget.getTooltip().message().getString() : text;
    }

    // screen: what the open screen and the HUD draw now (text, buttons, edit boxes, textures; fills with "all").
    private void screen(boolean all) {
        Screen screen = mc.f_91080_;
        say("[screen] " + (screen == null ? "none open" : describe(screen)));
        if (screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            screen.m_88315_(graphics, mc.mouseX, mc.mouseY, 1.0F);
            for (GuiGraphics.Op op : graphics.ops()) draw("[draw] ", op, all);
        }
        GuiGraphics hud = new GuiGraphics();
        mc.gui.render(hud, 1.0F);
        for (GuiGraphics.Op op : hud.ops()) draw("[hud] ", op, all);
    }

    private void draw(String prefix, GuiGraphics.Op op, boolean all) {
        switch (op.kind()) {
            case "text" -> say(prefix + "text \"" + op.text() + "\" " + op.x() + "," + op.y());
            case "button" -> {
                boolean inactive = op.text().endsWith(" (inactive)");
                String text = inactive ? op.text().substring(0, op.text().length() - 11) : op.text();
                say("[button] \"" + text + "\" " + (inactive ? "inactive" : "active"));
            }
            case "editbox" -> say("[editbox] \"" + op.text() + "\"");
            case "fill" -> {
                if (all) say(prefix + op);
            }
            default -> say(prefix + op);
        }
    }

    // attack: the client's InteractionKeyMappingTriggered; if not cancelled, the game's hit on the server.
    private void attack(ServerPlayer actor) {
        boolean client = actor == self;
        HitResult hit = client ? pick(mc.f_91074_, mc.f_91073_) : pick(actor, actor.m_284548_());
        if (client) {
            mc.f_91077_ = hit;
            Entity looked = hit instanceof EntityHitResult e ? actor.m_284548_().m_6815_(e.m_82443_().m_19879_()) : null;
            float before = looked instanceof LivingEntity l ? l.m_21223_() : 0.0F;
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(true);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.shouldSwingHand()) {
                mc.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
                actor.m_6674_(InteractionHand.MAIN_HAND);
            }
            if (event.isCanceled()) {
                say("[attack] " + describe(hit) + " (the click was taken by the mod)" + (looked instanceof LivingEntity l
                        ? String.format(": health %.1f -> %.1f%s", before, l.m_21223_(), l.m_6084_() ? "" : ", dead") : ""));
                return;
            }
        }
        if (hit instanceof EntityHitResult e) {
            Entity target = actor.m_284548_().m_6815_(e.m_82443_().m_19879_());
            float before = target instanceof LivingEntity l ? l.m_21223_() : 0.0F;
            actor.attack(target);
            say("[attack] " + describe(hit) + (target instanceof LivingEntity l
                    ? String.format(": health %.1f -> %.1f", before, l.m_21223_()) : ""));
        } else if (hit instanceof BlockHitResult b && hit.m_6662_() == HitResult.Type.BLOCK && actor.m_7500_()) {
            actor.m_284548_().m_46961_(b.m_82425_(), false);
            say("[attack] broke " + describe(hit));
        } else {
            actor.m_6674_(InteractionHand.MAIN_HAND);
            say("[attack] " + describe(hit) + (hit.m_6662_() == HitResult.Type.BLOCK ? " (survival mining is not modelled)" : ""));
        }
    }

    // use [down|up]: right click at the crosshair (an entity, else the held items, on the block first); a click holds for one tick.
    private void use(ServerPlayer actor, String mode) {
        boolean client = actor == self;
        if (!mode.equals("up")) {
            HitResult hit = client ? pick(mc.f_91074_, mc.f_91073_) : pick(actor, actor.m_284548_());
            if (client) {
                mc.f_91077_ = hit;
                InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(false);
                if (MinecraftForge.EVENT_BUS.post(event)) {
                    say("[use] " + describe(hit) + " (the click was taken by the mod)");
                    return;
                }
            }
            say("[use] " + describe(hit) + " with " + actor.m_21205_());
            for (InteractionHand hand : InteractionHand.values()) {
                if (useHand(actor, hand, hit)) break;
            }
            // A plain use holds the button for exactly one tick before releasing; use down and use
            // up split that for longer holds.
            if (mode.equals("down")) return;
            gameTick();
        }
        if (actor.m_6117_()) {
            actor.releaseUsingItem();
            say("[use] released");
        }
    }

    // One hand's use, as the game does it: on the server (the packet), then on the client; true when it acted.
    private boolean useHand(ServerPlayer actor, InteractionHand hand, HitResult hit) {
        boolean client = actor == self;
        if (hit instanceof EntityHitResult e) {
            Entity target = actor.m_284548_().m_6815_(e.m_82443_().m_19879_());
            InteractionResult server = target.interact(actor, hand);
            InteractionResult local = client ? e.m_82443_().interact(mc.f_91074_, hand) : server;
            if (local != InteractionResult.PASS) return true;
        }
        ItemStack stack = actor.m_21120_(hand);
        if (stack.m_41619_()) return false;
        if (hit instanceof BlockHitResult b && hit.m_6662_() == HitResult.Type.BLOCK) { // the use on the block first
            List<Entity> before = new ArrayList<>(actor.m_284548_().entities());
            InteractionResult onBlock = stack.m_41720_().useOn(actor.m_284548_(), actor, hand, b);
            for (Entity e : actor.m_284548_().entities()) {
                if (!before.contains(e)) say("[use] " + e.m_7755_().getString() + " #" + e.m_19879_() + " at " + pos(e));
            }
            if (onBlock != InteractionResult.PASS) return true;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(actor.m_284548_(), actor, hand);
        if (result.getObject() != stack) actor.m_21008_(hand, result.getObject());
        if (client) {
            refreshClient();
            LocalPlayer local = mc.f_91074_;
            InteractionResultHolder<ItemStack> mine = local.m_21120_(hand).m_41720_().m_7203_(mc.f_91073_, local, hand);
            return mine.getResult() != InteractionResult.PASS;
        }
        return result.getResult() != InteractionResult.PASS;
    }

    // The entity within reach along the look (boxes), else the first solid block, else a miss.
    private static HitResult pick(Player player, Level level) {
        Vec3 eye = player.m_146892_(), look = player.m_20154_();
        double blockReach = player.m_7500_() ? 5.0D : 4.5D, entityReach = player.m_7500_() ? 5.0D : 3.0D;
        BlockHitResult block = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(blockReach)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double limit = block.m_6662_() == HitResult.Type.MISS ? entityReach
                : Math.min(entityReach, block.m_82450_().m_82546_(eye).m_82553_());
        Entity best = null;
        for (Entity e : level.entities()) {
            if (e == player || !e.m_6084_() || e instanceof ItemEntity) continue;
            double t = rayBox(eye, look, e.m_20191_());
            if (t >= 0.0D && t <= limit) {
                limit = t;
                best = e;
            }
        }
        return best != null ? new EntityHitResult(best) : block;
    }

    private static double rayBox(Vec3 o, Vec3 d, AABB b) {
        double[] origin = {o.f_82479_, o.f_82480_, o.f_82481_}, dir = {d.f_82479_, d.f_82480_, d.f_82481_};
        double[] min = {b.minX, b.minY, b.minZ}, max = {b.maxX, b.maxY, b.maxZ};
        double near = 0.0D, far = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(dir[i]) < 1.0E-9) {
                if (origin[i] < min[i] || origin[i] > max[i]) return -1.0D;
                continue;
            }
            double t1 = (min[i] - origin[i]) / dir[i], t2 = (max[i] - origin[i]) / dir[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) return -1.0D;
        }
        return near;
    }

    private String describe(HitResult hit) {
        if (hit instanceof EntityHitResult e) return e.m_82443_().m_7755_().getString() + " #" + e.m_82443_().m_19879_();
        if (hit instanceof BlockHitResult b && hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos p = b.m_82425_();
            return "block " + self.m_9236_().m_8055_(p).m_60734_().id() + " at " + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
        }
        return "air";
    }

    // chat <text>: a leading / runs a command as the player; else ServerChatEvent, then everyone sees it.
    private void chat(ServerPlayer actor, String text) {
        if (text.startsWith("/")) {
            commands.performPrefixedCommand(actor.m_20203_(), text);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new ServerChatEvent(actor, text))) return;
        Component line = Component.m_237113_("<" + actor.m_36316_().getName() + "> " + text);
        for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(line);
    }

    private void give(ServerPlayer actor, String[] args) {
        // A bare name takes the first loaded mod's namespace, where the game's own commands assume
        // minecraft.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(args[0].contains(":") ? args[0] : modIds.get(0) + ":" + args[0]));
        if (item == null) {
            say("[give] no item " + args[0]);
            return;
        }
        int count = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        ItemStack stack = new ItemStack(item, count);
        actor.m_150109_().m_36054_(stack);
        say("[give] " + count + " " + item.id() + (stack.m_41619_() ? "" : " (" + stack.m_41613_() + " did not fit)"));
    }

    private void summon(ServerPlayer actor, String[] args) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(args[0].contains(":") ? args[0] : modIds.get(0) + ":" + args[0]));
        if (type == null) {
            say("[summon] no entity type " + args[0]);
            return;
        }
        ServerLevel level = actor.m_284548_();
        double x, y, z;
        if (args.length >= 4) {
            x = coord(args[1], actor.m_20185_());
            z = coord(args[3], actor.m_20189_());
            y = args[2].equals("top") ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z)) : coord(args[2], actor.m_20186_());
        } else { // three blocks ahead, on the ground
            Vec3 look = actor.m_20154_();
            double len = Math.max(1.0E-6, Math.hypot(look.f_82479_, look.f_82481_));
            x = actor.m_20185_() + look.f_82479_ / len * 3.0D;
            z = actor.m_20189_() + look.f_82481_ / len * 3.0D;
            level.m_6325_((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
            y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        }
        Entity entity = type.m_20615_(level);
        float yaw = (float) -Math.toDegrees(Math.atan2(actor.m_20185_() - x, actor.m_20189_() - z));
        entity.m_7678_(x, y, z, yaw, 0.0F);
        level.m_7967_(entity);
        say("[summon] " + entity.m_7755_().getString() + " #" + entity.m_19879_() + " at " + pos(entity));
    }

    private static double coord(String s, double current) {
        // The game's caret (^) local coordinates are not read here; only plain numbers and tilde
        // offsets work, e.g. ~2 with a current x of 10.5 gives 12.5.
        return s.startsWith("~") ? current + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0D) : Double.parseDouble(s);
    }

    // look <entity or x y z>: turn the player's head toward it (an entity's health and effects shown).
    private void look(ServerPlayer actor, String[] args) {
        Vec3 target;
        String what;
        if (args.length >= 3) {
            target = new Vec3(coord(args[0], actor.m_20185_()), coord(args[1], actor.m_20186_()), coord(args[2], actor.m_20189_()));
            what = String.format("%.1f %.1f %.1f", target.f_82479_, target.f_82480_, target.f_82481_);
        } else {
            Entity found = null;
            String want = String.join(" ", args).toLowerCase(Locale.ROOT);
            for (Entity e : actor.m_9236_().entities()) {
                String id = e.m_6095_().getId().toLowerCase(Locale.ROOT);
                boolean match = id.equals(want) || id.endsWith(":" + want) || e.m_7755_().getString().toLowerCase(Locale.ROOT).equals(want)
                        || want.equals("#" + e.m_19879_());
                if (e != actor && match && (found == null || e.m_20280_(actor) < found.m_20280_(actor))) found = e;
            }
            if (found == null) {
                say("[look] no " + want + " in this level");
                return;
            }
            target = found.m_20182_().m_82520_(0.0D, found.m_20206_() / 2.0D, 0.0D);
            what = found.m_7755_().getString() + " #" + found.m_19879_() + String.format(" (%.1f blocks", found.m_20270_(actor))
                    + (found instanceof LivingEntity l ? String.format("; health %.1f/%.1f", l.m_21223_(), l.m_21233_())
                    + (l.getActiveEffects().isEmpty() ? "" : "; " + l.getActiveEffects().stream().map(Object::toString)
                    .collect(Collectors.joining(", "))) : "") + ")";
        }
        Vec3 d = target.m_82546_(actor.m_146892_());
        float yaw = (float) -Math.toDegrees(Math.atan2(d.f_82479_, d.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_)));
        actor.setRot(yaw, pitch);
        say("[look] at " + what);
    }

    // tp <x y z> [dimension]: y may be "top" (the surface there).
    private void tp(ServerPlayer actor, String[] args) {
        ServerLevel level = actor.m_284548_();
        if (args.length > 3) {
            level = null;
            for (Map.Entry<ResourceKey<Level>, ServerLevel> e : server.levels().entrySet()) {
                ResourceLocation id = e.getKey().m_135782_();
                if (id.toString().equals(args[3]) || id.getPath().equals(args[3])) level = e.getValue();
            }
            if (level == null) {
                say("[tp] no dimension " + args[3]);
                return;
            }
        }
        double x = coord(args[0], actor.m_20185_()), z = coord(args[2], actor.m_20189_());
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) level.m_6325_((bx >> 4) + dx, (bz >> 4) + dz);
        }
        // The word top exists only in this console: y becomes the MOTION_BLOCKING_NO_LEAVES height
        // of the target column, read after the chunks around it are loaded above.
        double y = args[1].equals("top") ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz) : coord(args[1], actor.m_20186_());
        actor.m_8999_(level, x, y, z, actor.m_146908_(), actor.m_146909_());
        say("[tp] " + actor.m_36316_().getName() + " to " + level.m_46472_().m_135782_() + " " + pos(actor));
    }

    private void status(ServerPlayer p) {
        BlockPos below = p.m_20183_().m_7918_(0, -1, 0);
        say("[status] " + p.m_36316_().getName() + " in " + p.m_9236_().m_46472_().m_135782_() + " at " + pos(p)
                + String.format(" yaw %.0f pitch %.0f", p.m_146908_() + 0.0F, p.m_146909_() + 0.0F));
        say("[status] on " + p.m_9236_().m_8055_(below).m_60734_().id() + String.format("; health %.1f/%.1f; food %d",
                p.m_21223_(), p.m_21233_(), p.m_36324_().getFoodLevel()));
        say("[status] effects: " + (p.getActiveEffects().isEmpty() ? "none"
                : p.getActiveEffects().stream().map(Object::toString).collect(Collectors.joining(", "))));
        say("[status] held (slot " + (p.m_150109_().selected + 1) + "): " + p.m_21205_());
        Player holder = p == self ? mc.f_91074_ : p; // the held item's tooltip, as when hovered
        if (!holder.m_21205_().m_41619_()) {
            say("[status] tooltip: " + holder.m_21205_().m_41651_(holder, TooltipFlag.f_256752_).stream()
                    .map(Component::getString).collect(Collectors.joining(" | ")));
        }
        List<String> items = new ArrayList<>();
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41619_()) continue;
            String slot = i < 9 ? "hotbar " + (i + 1) : i < Inventory.ARMOR_START ? "slot " + i
                    : i == Inventory.OFFHAND_SLOT ? "offhand" : List.of("feet", "legs", "chest", "head").get(i - Inventory.ARMOR_START);
            items.add(slot + ": " + inv.m_8020_(i));
        }
        say("[status] inventory: " + (items.isEmpty() ? "empty" : String.join(", ", items)));
    }

    // render: one frame of the world near the player, each renderer's and layer's draws.
    private void render() {
        for (Entity e : mc.f_91073_.entities()) {
            // Only client entities within 64 blocks of the local player are rendered, whatever the
            // render distance.
            if (e.m_20280_(mc.f_91074_) > 64 * 64) continue;
            List<MultiBufferSource.Draw> draws = mc.entityRenderDispatcher.render(e, 1.0F);
            say("[render] " + e.m_7755_().getString() + " #" + e.m_19879_() + (e == mc.f_91074_ ? " (you)" : "")
                    + (draws.isEmpty() ? ": nothing drawn" : ""));
            for (MultiBufferSource.Draw draw : draws) say("[render]   " + draw);
        }
    }

    private static String pos(Entity e) {
        return String.format("%.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    // For tests: the local client's state.
    public ServerPlayer serverPlayer() {
        return self;
    }

    public Map<String, Integer> channels() {
        Map<String, Integer> channels = new LinkedHashMap<>();
        for (SimpleChannel c : SimpleChannel.ALL) channels.put(c.name().toString(), c.messageCount());
        return channels;
    }
}
