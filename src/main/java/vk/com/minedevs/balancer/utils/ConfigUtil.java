/*
 * Loads and serves the plugin's YAML config through one static Configuration that every method
 * here reads. saveDefaultConfig copies the bundled config.yml into the data folder when it is
 * absent and then loads it, so it or loadConfig must run before any lookup, since the field starts
 * out null. Message and title lookups read keys under MESSAGE. and TITLE. and use a warning text
 * when a key is missing. Each result goes through replace for placeholders and color codes, and
 * send wraps the text in a TextComponent for a command sender.
 */
package vk.com.minedevs.balancer.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import vk.com.minedevs.balancer.Main;

public class ConfigUtil {

    private static Configuration config;

    /**
     * An existing config.yml is never overwritten; if the copy throws, the trace is printed and
     * loadConfig is skipped.
     */
    public static void saveDefaultConfig() {
        try {
            if (!Main.getInstance().getDataFolder().exists()) {
                Main.getInstance().getDataFolder().mkdir();
            }
            File file = new File(Main.getInstance().getDataFolder(), "config.yml");
            if (!file.exists()) {
                try (InputStream in = Main.getInstance().getResourceAsStream("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            loadConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Expands "#n" to a line break and "$p" to the configured prefix, then applies '&' color codes
    private static String replace(String msg) {
        if (msg.contains("#n")) {
            msg = msg.replace("#n", "\n");
        }
        if (msg.contains("$p")) {
            // The prefix is inserted after the "#n" pass, so a "#n" inside the prefix stays
            // literal, but its '&' codes are still translated.
            msg = msg.replace("$p", getConfig().getString("MESSAGE.prefix"));
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * With no arguments the stored text is used as is, so a literal '%' is safe; with arguments
     * String.format runs first, e.g. "Hello %s" with "lobby" gives "Hello lobby".
     */
    public static String getMessage(String msg, Object... replaced) {
        String message = getConfig().getString("MESSAGE." + msg, null);

        if (message == null) {
            message = "§cMessage §n" + msg + "§c not found!";
            Main.getInstance().getLogger().log(Level.WARNING, "§cMessage §n" + msg + "§c not found!!");
        }

        if (replaced.length == 0) {
            return replace(message);
        } else {
            // Formatting happens before replace, so argument values that contain "$p" or '&' codes
            // are expanded too.
            return replace(String.format(message, replaced));
        }

    }

    /**
     * postProcess sees the raw config text, before placeholders and colors are applied.
     */
    public static String getMessage(String msg, Function<String, String> postProcess) {
        String message = getConfig().getString("MESSAGE." + msg, null);

        if (message == null) {
            message = "§cMessage §n" + msg + "§c not found!";
            Main.getInstance().getLogger().log(Level.WARNING, "§cMessage §n" + msg + "§c not found!!");
        }
        return replace(postProcess.apply(message));
    }

    /**
     * Same lookup as the Function overload of getMessage, but under the TITLE. section.
     */
    public static String getTitle(String msg, Function<String, String> transformer) {
        String message = getConfig().getString("TITLE." + msg, null);

        if (message == null) {
            message = "§cTitle §n" + msg + "§c not found!";
            Main.getInstance().getLogger().log(Level.WARNING, "§cTitle §n" + msg + "§c not found!!");
        }
        return replace(transformer.apply(message));
    }

    public static void send(CommandSender sender, String msg) {
        // Calls the varargs overload with no arguments, so no formatting is applied.
        sender.sendMessage(new TextComponent(getMessage(msg)));
    }

    public static void send(CommandSender sender, String msg, Function<String, String> postProcess) {
        msg = getMessage(msg);
        // Unlike the Function overload of getMessage, postProcess here gets the already expanded
        // and colored text.
        msg = postProcess.apply(msg);
        sender.sendMessage(new TextComponent(msg));
    }

    public static void loadConfig() {
        try {
            // If loading fails, the previous config stays in place, or an empty one on the first load.
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Main.getInstance().getDataFolder(), "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
            if (config == null) {
                config = new Configuration();
            }
        }
    }

    public static Configuration getConfig() {
        return config;
    }

    // Parses "<key>:<value>" entries from the "<name>.rules" list
    public static Map<String, String> getRules(String name) {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String str : getConfig().getStringList(name + ".rules")) {
            // Only the first two colon pieces are kept, so "a:b:c" maps a to b; an entry without a
            // colon throws, and a repeated key keeps the later value.
            map.put(str.split(":")[0], str.split(":")[1]);
        }
        return map;
    }
}
