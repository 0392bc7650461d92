// Stand-in for the game's world generation: not Minecraft; levels from the dimension JSONs, a plain terrain, placed features and natural spawns.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class WorldGen {
    static final int SURFACE_Y = 64; // noise terrain: grass at 63, stone below
    private static final long SEED = 1L; // a new world each run, the same terrain each run

    private WorldGen() {
    }

    private static final Map<String, JsonObject> CACHE = new HashMap<>();

    // A JSON resource from the classpath ("data/ns/..."), or null; read once.
    static JsonObject json(String path) {
        if (!CACHE.containsKey(path)) CACHE.put(path, read(path));
        return CACHE.get(path);
    }

    private static JsonObject read(String path) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Bad JSON " + path, e);
        }
    }

    private static String dataPath(String id, String folder) {
        ResourceLocation rl = new ResourceLocation(id);
        return "data/" + rl.getNamespace() + "/" + folder + "/" + rl.getPath() + ".json";
    }

    static ResourceKey<Biome> biome(String id) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id));
    }

    private static final List<JsonObject> ADD_SPAWNS = new ArrayList<>();

    // The overworld, then one level per "data/<ns>/dimension/<name>.json" found; the Forge biome modifiers that add spawns.
    static void createLevels(MinecraftServer server, List<String> dimensionFiles, List<String> biomeModifiers) {
        for (String file : biomeModifiers) {
            if (json(file).get("type").getAsString().equals("forge:add_spawns")) ADD_SPAWNS.add(json(file));
        }
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_);
        overworld.generator = terrain(true, List.of(biome("minecraft:plains")), 0);
        overworld.onFirstVisit = WorldGen::placeFeatures;
        for (String file : dimensionFiles) {
            String[] parts = file.split("/"); // data, ns, dimension, name.json
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)));
            JsonObject dim = json(file);
            ServerLevel level = new ServerLevel(server, key);
            JsonObject type = json(dataPath(dim.get("type").getAsString(), "dimension_type"));
            if (type != null && type.has("min_y")) {
                level.minY = type.get("min_y").getAsInt();
                level.maxY = level.minY + type.get("height").getAsInt();
            }
            level.generator = generator(dim.getAsJsonObject("generator"));
            level.onFirstVisit = WorldGen::placeFeatures;
        }
    }

    // noise: a plain surface; flat: air (the mod's flat dimensions have no layers). Biomes from the biome source.
    private static Level.Generator generator(JsonObject gen) {
        boolean noise = gen.get("type").getAsString().equals("minecraft:noise");
        JsonObject settings = gen.has("settings") && gen.get("settings").isJsonObject() ? gen.getAsJsonObject("settings") : null;
        JsonObject source = gen.getAsJsonObject("biome_source");
        List<ResourceKey<Biome>> biomes = new ArrayList<>();
        int shift = 0;
        if (source == null) {
            biomes.add(biome(settings != null && settings.has("biome") ? settings.get("biome").getAsString() : "minecraft:plains"));
        } else if (source.get("type").getAsString().equals("minecraft:checkerboard")) {
            for (JsonElement b : source.getAsJsonArray("biomes")) biomes.add(biome(b.getAsString()));
            shift = (source.has("scale") ? source.get("scale").getAsInt() : 2) + 2 + 2; // quarts, then blocks
        } else {
            biomes.add(biome(source.get("biome").getAsString()));
        }
        return terrain(noise, biomes, shift);
    }

    // Biomes in a checkerboard of 2^bits blocks
    private static Level.Generator terrain(boolean noise, List<ResourceKey<Biome>> biomes, int bits) {
        BlockState air = Blocks.f_50016_.m_49966_(), grass = Blocks.f_50440_.m_49966_(), stone = Blocks.f_50069_.m_49966_();
        return new Level.Generator() {
            public BlockState blockAt(int x, int y, int z) {
                // Every column of a noise level is stone below 63, grass at 63 and air from 64 up,
                // whatever the noise settings say; flat levels come out all air here, whereas
                // Minecraft's flat generator builds the layers its settings list.
                return !noise || y >= SURFACE_Y ? air : y == SURFACE_Y - 1 ? grass : stone;
            }

            public ResourceKey<Biome> biomeAt(int x, int y, int z) {
                return biomes.get(Math.floorMod((x >> bits) + (z >> bits), biomes.size()));
            }
        };
    }

    // First visit of a chunk: the placed features its biome lists, step by step, with their placement modifiers.
    @SuppressWarnings("unchecked")
    static void placeFeatures(ServerLevel level, ChunkPos chunk) {
        int minX = chunk.f_45578_ << 4, minZ = chunk.f_45579_ << 4;
        ResourceKey<Biome> biome = level.generator.biomeAt(minX + 8, SURFACE_Y, minZ + 8);
        JsonObject biomeJson = biome == null ? null : json(dataPath(biome.m_135782_().toString(), "worldgen/biome"));
        if (biomeJson == null || !biomeJson.has("features")) return;
        // Feature randomness comes from a fixed seed mixed with the dimension and chunk, so the
        // same chunk gives the same features every run; Minecraft instead seeds from the world
        // seed and the feature's step and index.
        RandomSource random = RandomSource.create(SEED ^ level.m_46472_().m_135782_().hashCode() * 31L
                ^ chunk.f_45578_ * 341873128712L ^ chunk.f_45579_ * 132897987541L);
        for (JsonElement step : biomeJson.getAsJsonArray("features")) {
            for (JsonElement placedId : step.getAsJsonArray()) {
                JsonObject placed = json(dataPath(placedId.getAsString(), "worldgen/placed_feature"));
                JsonObject configured = placed == null ? null : json(dataPath(placed.get("feature").getAsString(), "worldgen/configured_feature"));
                Feature<?> feature = configured == null ? null : ForgeRegistries.FEATURES.getValue(new ResourceLocation(configured.get("type").getAsString()));
                if (feature == null) continue;
                for (BlockPos pos : positions(level, biome, new BlockPos(minX, level.m_141937_(), minZ), placed.getAsJsonArray("placement"), random)) {
                    ((Feature<FeatureConfiguration>) feature).m_142674_(new FeaturePlaceContext<>(level, random, pos));
                }
            }
        }
    }

    private static List<BlockPos> positions(ServerLevel level, ResourceKey<Biome> biome, BlockPos origin, JsonArray placement, RandomSource random) {
        List<BlockPos> positions = new ArrayList<>(List.of(origin));
        for (JsonElement element : placement) {
            JsonObject modifier = element.getAsJsonObject();
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos pos : positions) {
                switch (modifier.get("type").getAsString()) {
                    case "minecraft:count" -> {
                        // Only a plain integer count is read here, while Minecraft also accepts an
                        // int provider object for count, which would fail in getAsInt.
                        for (int i = 0; i < modifier.get("count").getAsInt(); i++) next.add(pos);
                    }
                    case "minecraft:in_square" -> next.add(pos.m_7918_(random.m_188503_(16), 0, random.m_188503_(16)));
                    case "minecraft:rarity_filter" -> {
                        if (random.m_188501_() < 1.0F / modifier.get("chance").getAsInt()) next.add(pos);
                    }
                    case "minecraft:biome" -> {
                        if (biome.equals(level.generator.biomeAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))) next.add(pos);
                    }
                    // Only count, in_square, rarity_filter and biome placements are handled, and
                    // any other modifier type throws here, unlike Minecraft, which supports many
                    // more.
                    default -> throw new IllegalStateException("Placement not in the stand-in: " + modifier.get("type"));
                }
            }
            positions = next;
        }
        return positions;
    }

    // Natural spawning near one player: a group from the biome's spawn lists (and the biome modifiers' spawns for it),
    // where its spawn placement allows.
    static void spawnNear(ServerLevel level, ServerPlayer player, RandomSource random) {
        ResourceKey<Biome> biome = level.generator.biomeAt(player.m_146903_(), (int) player.m_20186_(), player.m_146907_());
        JsonObject biomeJson = biome == null ? null : json(dataPath(biome.m_135782_().toString(), "worldgen/biome"));
        JsonArray spawns = new JsonArray();
        if (biomeJson != null && biomeJson.has("spawners")) {
            for (Map.Entry<String, JsonElement> list : biomeJson.getAsJsonObject("spawners").entrySet()) spawns.addAll(list.getValue().getAsJsonArray());
        }
        for (JsonObject modifier : ADD_SPAWNS) { // the biome tag they name holds the overworld's biomes
            // A biome modifier is applied only when its biomes field is exactly the overworld tag
            // string, and then to the whole overworld; Minecraft resolves any tag or biome list
            // per biome.
            if (modifier.get("biomes").getAsString().equals("#minecraft:is_overworld") && level.m_46472_() == Level.f_46428_) {
                spawns.addAll(modifier.getAsJsonArray("spawners"));
            }
        }
        if (spawns.isEmpty()) return;
        // One fixed cap of 12 mobs of any kind within 64 blocks of the player stands in for
        // Minecraft's per-category mob caps.
        if (level.m_6443_(Mob.class, new AABB(player.m_20183_()).m_82400_(64.0D), e -> true).size() >= 12) return;
        int total = 0;
        for (JsonElement s : spawns) total += s.getAsJsonObject().get("weight").getAsInt();
        int pick = random.m_188503_(total);
        JsonObject entry = null;
        for (JsonElement s : spawns) {
            entry = s.getAsJsonObject();
            if ((pick -= entry.get("weight").getAsInt()) < 0) break;
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entry.get("type").getAsString()));
        if (type == null) return;
        int min = entry.get("minCount").getAsInt(), count = min + random.m_188503_(entry.get("maxCount").getAsInt() - min + 1);
        double angle = random.m_188501_() * Math.PI * 2, distance = 24 + random.m_188503_(17);
        for (int i = 0; i < count; i++) {
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance) + random.m_188503_(5) - 2;
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance) + random.m_188503_(5) - 2;
            level.m_6325_(x >> 4, z >> 4);
            BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            Entity entity = type.m_20615_(level);
            if (!(entity instanceof Mob mob)) return;
            mob.m_7678_(x + 0.5D, pos.m_123342_(), z + 0.5D, random.m_188501_() * 360.0F, 0.0F);
            MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, level, MobSpawnType.NATURAL);
            MinecraftForge.EVENT_BUS.post(check);
            if (check.getResult() == Event.Result.DENY) continue;
            if (check.getResult() == Event.Result.DEFAULT
                    && (!SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, random) || !level.m_45786_(mob))) continue;
            level.m_7967_(mob);
        }
    }
}
