// Stand-in for Minecraft and Forge (not the real class): boots the integrated game (mods, server, client) and drives it as a player would.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class IntegratedGame {
    /** Mods load once per JVM, as in one launch of the game; later games only start a new server. */
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> CREATIVE_TABS = new LinkedHashMap<>();
    private static boolean modsLoaded;

    private final Path gameDir;
    private final ResourceManager resources = new ResourceManager();
    private MinecraftServer server;
    private Minecraft client;

    private IntegratedGame(Path gameDir) {
        this.gameDir = gameDir;
        ModLoader.roots().forEach(resources::addPack);
    }

    /** A game whose config dir is gameDir/config; the vanilla blocks and items are registered. */
    public static IntegratedGame create(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        Blocks.bootstrap();
        Items.bootstrap();
        return new IntegratedGame(gameDir);
    }

    /** A test block; register it before the first start so the mods see it. */
    public void registerBlock(ResourceLocation id, Block block) {
        ForgeRegistries.BLOCKS.register(id, block);
    }

    /** A folder holding data/<ns>/...; it is read at start or at the next reload. */
    public void addDataPack(Path folder) {
        resources.addPack(folder);
    }

    public void start() {
        if (!modsLoaded) {
            modsLoaded = true;
            ModLoader.loadMods();
            ModLoader.postModBuses(new RegisterEvent(ForgeRegistries.BLOCKS));
            ModLoader.postModBuses(new RegisterEvent(ForgeRegistries.ITEMS));
            ModLoader.postModBuses(new FMLCommonSetupEvent());
            ModLoader.postModBuses(new FMLClientSetupEvent());
            for (ResourceKey<CreativeModeTab> tab : tabKeys()) {
                BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
                ModLoader.postModBuses(event);
                CREATIVE_TABS.put(tab, List.copyOf(event.getEntries()));
            }
        }
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        reload();
        client = new Minecraft(480, 270);
        JadeHost.load(ModLoader.classes());
    }

    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> tabKeys() {
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>();
        for (Field field : CreativeModeTabs.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != ResourceKey.class) continue;
            try {
                keys.add((ResourceKey<CreativeModeTab>) field.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public Minecraft client() {
        return client;
    }

    /** The items the mods listed in a creative tab. */
    public List<Item> creativeTab(ResourceKey<CreativeModeTab> tab) {
        return CREATIVE_TABS.getOrDefault(tab, List.of());
    }

    /** An offline player joins; the first one is the client's own player and owns the world. */
    public ServerPlayer addPlayer(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, level(), new GameProfile(id, name));
        server.addPlayer(player, permissionLevel);
        if (client.f_91074_ == null) client.join(player);
        return player;
    }

    /** The player disconnects; for the client's own player the client leaves its level first. */
    public void logout(ServerPlayer player) {
        if (client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) client.leave();
        server.removePlayer(player);
    }

    /** n server ticks, each followed by a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** Runs typed text as the source would; returns the command's result (0 on failure, told to the source). */
    public int command(CommandSourceStack source, String text) {
        return server.m_129892_().m_230957_(source, text);
    }

    public CommandSourceStack console() {
        return server.m_129893_();
    }

    /** The command source of a player, with the permission level the player joined with. */
    public CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(player, server.m_129944_(player.m_36316_()));
    }

    /** Data-pack reload: tags, then the listeners mods add, then TagsUpdatedEvent (and the client's copy). */
    public void reload() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        loadTags(ForgeRegistries.BLOCKS, "tags/blocks");
        loadTags(ForgeRegistries.ITEMS, "tags/items");
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(resources);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        if (client != null && client.f_91074_ != null)
            MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
    }

    /** The client leaves, every player logs out, the level unloads, then ServerStoppedEvent. */
    public void stop() {
        client.leave();
        for (ServerPlayer player : server.m_6846_().m_11314_()) server.removePlayer(player);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level()));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /**
     * Tag files data/<ns>/<folder>/<path>.json: {"replace": bool, "values": ["ns:id", "#ns:tag",
     * {"id": ..., "required": bool}]}; packs add to a tag unless one replaces it. Unknown ids are left out.
     */
    private <V> void loadTags(IForgeRegistry<V> registry, String folder) {
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        resources.list(folder, ".json").forEach((id, files) -> {
            List<String> values = new ArrayList<>();
            for (Path file : files) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement value : json.getAsJsonArray("values"))
                        values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            raw.put(id, values);
        });
        Map<TagKey<V>, Set<V>> tags = new HashMap<>();
        for (ResourceLocation id : raw.keySet())
            tags.put(TagKey.m_203882_(registry.getRegistryKey(), id), resolve(registry, raw, id, new HashSet<>()));
        registry.tags().bind(tags);
    }

    private static <V> Set<V> resolve(IForgeRegistry<V> registry, Map<ResourceLocation, List<String>> raw,
                                      ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<V> members = new LinkedHashSet<>();
        if (!visiting.add(tag)) return members;
        for (String value : raw.getOrDefault(tag, List.of())) {
            ResourceLocation id = ResourceLocation.m_135820_(value.startsWith("#") ? value.substring(1) : value);
            if (id == null) continue;
            if (value.startsWith("#")) members.addAll(resolve(registry, raw, id, visiting));
            else if (registry.containsKey(id)) members.add(registry.getValue(id));
        }
        visiting.remove(tag);
        return members;
    }
}
