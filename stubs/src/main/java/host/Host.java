// Stand-in for the game's mod loader and integrated server: loads the mod as NeoForge does, then runs a player's console commands.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;
import net.neoforged.neoforge.common.util.AttributeUtil;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.DefaultDataComponentsBoundEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.CuriosTags;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.common.slot.SlotTypePredicate;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class Host {
    private static final Minecraft MC = Minecraft.getInstance();
    public final ModContainer mod;
    public final ServerPlayer player;
    private final boolean curios;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private final Map<Identifier, SimplePreparableReloadListener<?>> reloadListeners;
    private final ResourceManager resources = new ResourceManager() { };

    /** Loads the mod found on the class path, in NeoForge's order, and lets a player join; once a JVM. */
    public static Host boot(boolean curios) throws Exception {
        return new Host(curios);
    }

    /**
     * Boots everything in one pass on one thread, in the order below; NeoForge dispatches some of
     * these lifecycle events, such as common setup, to mods in parallel.
     */
    private Host(boolean curios) throws Exception {
        this.curios = curios;
        ModList.get().add(new ModContainer("minecraft"));
        ModList.get().add(new ModContainer("neoforge"));
        if (curios) {
            loadCurios();
        }
        // Only the first neoforge.mods.toml on the class path is read, so a single mod is loaded;
        // NeoForge reads one from each mod file.
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        List<String> lines = Arrays.asList(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        mod = ModList.get().add(new ModContainer(tomlValue(lines, "[[mods]]", "modId")));
        listMixins(tomlValue(lines, "[[mixins]]", "config"));

        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> subscribers = new ArrayList<>();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace('/', '.');
                Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(mod.getModId())) {
                    modClass = type;
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(mod.getModId())
                        && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    subscribers.add(type);
                }
            }
        }
        IEventBus modBus = mod.getEventBus();
        // Only a public constructor taking just the IEventBus is looked up; NeoForge also accepts
        // ones taking the ModContainer or Dist, which throw NoSuchMethodException here.
        Constructor<?> constructor = modClass.getConstructor(IEventBus.class);
        constructor.newInstance(modBus);
        say("constructed " + modClass.getName() + " with its mod bus");
        for (Class<?> subscriber : subscribers) {
            modBus.register(subscriber);
            NeoForge.EVENT_BUS.register(subscriber);
            say("registered @EventBusSubscriber " + subscriber.getName());
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        PayloadRegistrar.registered().forEach((id, direction) -> say("payload " + id + " " + direction));
        RegisterKeyMappingsEvent keyEvent = modBus.post(new RegisterKeyMappingsEvent());
        keyEvent.getCategories().forEach(c -> say("key category " + c.id() + " \"" + c.label().getString() + "\""));
        for (KeyMapping key : keyEvent.getMappings()) {
            keys.add(key);
            say("key mapping " + key.getName() + " (" + (char) key.getKey() + ") in " + key.getCategory().id());
        }
        modBus.post(new FMLCommonSetupEvent());
        for (ModConfigSpec spec : mod.getConfigSpecs()) {
            say("config file " + spec.getFile());
        }

        MinecraftServer server = new MinecraftServer();
        MC.setSingleplayerServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        commands.getRoots().keySet().forEach(c -> say("command /" + c));
        reloadListeners = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent()).getListeners();
        reloadListeners.keySet().forEach(id -> say("reload listener " + id));
        // Each listener reloads at once on this thread; the game runs prepare on a background
        // executor and apply on the main one.
        reloadListeners.values().forEach(l -> l.reload(resources));
        BuiltInRegistries.ITEM.stream().forEach(item -> BuiltInRegistries.ITEM.wrapAsHolder(item).bindComponents());
        NeoForge.EVENT_BUS.post(new DefaultDataComponentsBoundEvent());
        say("item components bound");

        player = new ServerPlayer(new ServerLevel(server));
        server.getPlayerList().getPlayers().add(player);
        MC.player = player;
        say("player joined (operator)" + (curios ? "; Curios stand-in loaded" : ""));
    }

    private static void say(String text) {
        System.out.println("[host] " + text);
    }

    /**
     * A line scan, not a TOML parser: it returns the text after the first '=' on the first line in
     * the section that starts with the key, with every double quote removed, so a longer key
     * beginning with the same name also matches and only the first [[mods]] entry counts.
     */
    private static String tomlValue(List<String> lines, String section, String key) {
        boolean inSection = false;
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[")) {
                inSection = trimmed.equals(section);
            } else if (inSection && trimmed.startsWith(key) && trimmed.contains("=")) {
                return trimmed.substring(trimmed.indexOf('=') + 1).trim().replace("\"", "");
            }
        }
        throw new IllegalStateException("neoforge.mods.toml has no " + key + " in " + section);
    }

    /** The stand-in applies no mixins; it checks that each listed class loads. */
    private static void listMixins(String config) throws IOException, ClassNotFoundException {
        try (Reader reader = new InputStreamReader(Host.class.getClassLoader().getResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            for (String side : List.of("mixins", "client", "server")) {
                JsonArray names = json.getAsJsonArray(side);
                for (int i = 0; names != null && i < names.size(); i++) {
                    String name = json.get("package").getAsString() + "." + names.get(i).getAsString();
                    Class.forName(name, false, Host.class.getClassLoader());
                    say("mixin " + name + " listed in " + config + " (not applied by the stand-in)");
                }
            }
        }
    }

    /** The Curios stand-in: the stick fits a ring slot and has its own ring modifiers; the iron sword is a generic curio. */
    private static void loadCurios() {
        ModList.get().add(new ModContainer("curios"));
        BuiltInRegistries.ITEM.wrapAsHolder(Items.STICK).addTag(CuriosTags.slot("ring"));
        BuiltInRegistries.ITEM.wrapAsHolder(Items.IRON_SWORD).addTag(CuriosTags.slot("curio"));
        Items.STICK.components().set(CurioAttributeModifiers.COMPONENT, new CurioAttributeModifiers(List.of(
            new CurioAttributeModifiers.Entry(Attributes.LUCK, new AttributeModifier(
                Identifier.fromNamespaceAndPath("curios", "stick_luck"), 1.0, AttributeModifier.Operation.ADD_VALUE),
                SlotTypePredicate.builder().withId("ring").build()),
            new CurioAttributeModifiers.Entry(SlotAttribute.getOrCreate("necklace"), new AttributeModifier(
                Identifier.fromNamespaceAndPath("curios", "stick_necklace"), 1.0, AttributeModifier.Operation.ADD_VALUE),
                SlotTypePredicate.builder().withId("ring").build()))));
    }

    /** Runs one console command and returns what it printed, the player's chat included. */
    public String run(String line) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        Screen before = MC.gui.getScreen();
        try {
            execute(line.trim());
            Screen after = MC.gui.getScreen();
            if (after != before) {
                System.out.println(after == null ? "screen closed" : "screen now: " + after.getTitle().getString());
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private void execute(String line) {
        String[] w = line.split("\\s+");
        Screen screen = MC.gui.getScreen();
        if (screen == null && List.of("click", "type", "press", "scroll").contains(w[0])) {
            throw new IllegalStateException("no screen open");
        }
        switch (w[0]) {
            case "hold" -> equip(EquipmentSlot.MAINHAND, w, 1);
            case "wear" -> {
                EquipmentSlot slot = EquipmentSlot.valueOf(w[1].toUpperCase(Locale.ROOT));
                if (slot == EquipmentSlot.MAINHAND) {
                    throw new IllegalArgumentException("use hold for the main hand");
                }
                equip(slot, w, 2);
            }
            case "curio" -> {
                if (!curios) {
                    throw new IllegalStateException("Curios is not loaded (start with --curios)");
                }
                System.out.println(CuriosApi.equip(player, w[1], stack(w, 2)) ? "equipped in a " + w[1] + " slot"
                    : "no free " + w[1] + " slot that takes " + w[2]);
            }
            case "op" -> {
                player.setOp(w[1].equals("on"));
                System.out.println("operator: " + w[1]);
            }
            case "key" -> {
                KeyMapping key = keys.stream().filter(k -> k.getName().equals(w[1])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no key mapping " + w[1]));
                key.press();
                // One press is followed by exactly one client tick, so a handler draining
                // consumeClick sees the press in that tick; the game ticks twenty times a second
                // whatever the input.
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            case "screen" -> describe(screen);
            case "click" -> {
                int[] at = w.length > 2 ? new int[] {Integer.parseInt(w[1]), Integer.parseInt(w[2])}
                    : targets(screen).get(Integer.parseInt(w[1]) - 1).at;
                System.out.println("click at " + at[0] + "," + at[1] + ": "
                    + (screen.mouseClicked(new MouseButtonEvent(at[0], at[1], 0), false) ? "handled" : "nothing"));
            }
            // Only charTyped is sent, one code point at a time; the game also delivers keyPressed
            // for the keys behind the typed characters.
            case "type" -> line.substring(5).codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
            case "press" -> screen.keyPressed(new KeyEvent(switch (w[1]) {
                case "backspace" -> InputConstants.KEY_BACKSPACE;
                case "enter" -> InputConstants.KEY_RETURN;
                case "escape" -> InputConstants.KEY_ESCAPE;
                default -> throw new IllegalArgumentException("press backspace, enter or escape");
            }));
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            case "tooltip" -> AttributeUtil.addAttributeTooltips(player.getMainHandItem(), c -> System.out.println(
                (c.getStyle() == null ? "" : "[" + c.getStyle().name().toLowerCase(Locale.ROOT) + "] ") + c.getString()),
                new AttributeTooltipContext(player));
            case "stats" -> stats();
            case "config" -> {
                ModContainer container = ModList.get().getModContainerById(w[1])
                    .orElseThrow(() -> new IllegalArgumentException("no mod " + w[1]));
                IConfigScreenFactory factory = container.getExtensionPoint(IConfigScreenFactory.class);
                if (factory == null) {
                    throw new IllegalArgumentException(w[1] + " has no config screen");
                }
                // The current screen, possibly none, becomes the parent; NeoForge's mod list opens
                // config screens with itself as the parent.
                MC.gui.setScreen(factory.createScreen(container, screen));
            }
            default -> {
                // /reload reruns these listeners only; the game's /reload also reloads data packs,
                // tags and recipes.
                if (line.equals("/reload")) {
                    reloadListeners.values().forEach(l -> l.reload(resources));
                    System.out.println("reloaded " + reloadListeners.size() + " listener(s)");
                } else if (line.startsWith("/")) {
                    try {
                        commands.execute(line.substring(1), new CommandSourceStack(player));
                    } catch (IllegalArgumentException e) {
                        // The game sends a failed command in red together with the command
                        // context; here the bare message arrives as a system message.
                        player.sendSystemMessage(Component.literal(e.getMessage()));
                    }
                } else {
                    throw new IllegalArgumentException("unknown console command: " + w[0]);
                }
            }
        }
    }

    private static ItemStack stack(String[] w, int at) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(w[at]));
        if (item == null) {
            throw new IllegalArgumentException("no item " + w[at]);
        }
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(w.length > at + 1 ? Integer.parseInt(w[at + 1]) : 0);
        return stack;
    }

    private void equip(EquipmentSlot slot, String[] w, int at) {
        ItemStack stack = stack(w, at);
        player.setItemSlot(slot, stack);
        System.out.println(slot.getName() + ": " + describe(stack));
    }

    private static String describe(ItemStack stack) {
        return stack + (stack.getMaxDamage() > 0 ? " damage " + stack.getDamageValue() + "/" + stack.getMaxDamage() : "");
    }

    private void stats() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!player.getItemBySlot(slot).isEmpty()) {
                System.out.println(slot.getName() + ": " + describe(player.getItemBySlot(slot)));
            }
        }
        if (curios) {
            CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().forEach((id, handler) -> {
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (!stacks.getStackInSlot(i).isEmpty()) {
                        System.out.println("curio " + id + "/" + i + ": " + describe(stacks.getStackInSlot(i)));
                    }
                }
            });
        }
        BuiltInRegistries.ATTRIBUTE.stream().forEach(a -> player.getAttributes().getInstance(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(a)));
        for (Map.Entry<Holder<Attribute>, AttributeInstance> e : player.getAttributes().instances().entrySet()) {
            Identifier id = BuiltInRegistries.ATTRIBUTE.getKey(e.getKey().value());
            StringBuilder text = new StringBuilder((id == null ? e.getKey().value().getDescriptionId() : id.toString())
                + " = " + e.getValue().getValue() + " (base " + e.getValue().getBaseValue() + ")");
            for (AttributeModifier m : e.getValue().getModifiers()) {
                text.append("\n    ").append(m.id()).append(" ").append(m.amount()).append(" ").append(m.operation().getSerializedName());
            }
            System.out.println(text);
        }
    }

    /** A thing on the screen that takes a click, with its centre. */
    private record Target(String text, int[] at) {
    }

    private static List<Target> targets(Screen screen) {
        List<Target> out = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof ObjectSelectionList<?> list) {
                for (ObjectSelectionList.Entry<?> entry : list.visibleEntries()) {
                    out.add(new Target("entry \"" + entry.getNarration().getString() + "\""
                        + (entry == list.getSelected() ? " selected" : ""),
                        new int[] {entry.getContentX() + entry.getWidth() / 2, entry.getContentY() + entry.getHeight() / 2}));
                }
            } else if (child instanceof AbstractWidget widget) {
                String text = widget instanceof EditBox box
                    ? "field \"" + box.getValue() + "\"" + (box.getHint() == null ? "" : " hint \"" + box.getHint().getString() + "\"")
                        + (box.isFocused() ? " focused" : "")
                    : (widget instanceof Button ? "button \"" : "widget \"") + widget.getMessage().getString() + "\"";
                out.add(new Target(text + (widget.active ? "" : " inactive"),
                    new int[] {widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2}));
            }
        }
        return out;
    }

    private static void describe(Screen screen) {
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println("screen: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        List<Target> targets = targets(screen);
        for (int i = 0; i < targets.size(); i++) {
            Target t = targets.get(i);
            System.out.println("  " + (i + 1) + ". " + t.text + " at " + t.at[0] + "," + t.at[1]);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The mouse sits at -1,-1, so nothing reports hover, and the partial tick is 0; the game
        // passes the real cursor and frame fraction.
        screen.extractRenderState(graphics, -1, -1, 0);
        graphics.drawn().forEach(d -> System.out.println("  draws " + d));
    }
}
