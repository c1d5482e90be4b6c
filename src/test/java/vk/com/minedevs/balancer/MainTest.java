/*
 * Tests the plug-in's start and ConfigUtil's message, title, send and rule helpers against
 * config.yml in a temporary folder. Each test first calls enable, which writes any given text and
 * then runs the real onEnable on a partial mock whose data folder and logger are redirected.
 * ConfigUtil's static calls afterwards read what that start loaded.
 */
package vk.com.minedevs.balancer;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

import vk.com.minedevs.balancer.utils.ConfigUtil;

class MainTest {

    @TempDir
    File folder;
    /**
     * The mock lets tests verify the warnings ConfigUtil logs for missing keys.
     */
    Logger logger = mock(Logger.class);

    // Writes config.yml into the data folder, if given, then enables the plug-in as the proxy would
    private Path enable(String config) throws IOException {
        Path file = new File(folder, "config.yml").toPath();
        if (config != null) {
            Files.writeString(file, config);
        }
        // doReturn is used because with CALLS_REAL_METHODS, when(main.getDataFolder()) would run
        // the real getter during stubbing.
        Main main = mock(Main.class, CALLS_REAL_METHODS);
        doReturn(folder).when(main).getDataFolder();
        doReturn(logger).when(main).getLogger();
        main.onEnable();
        return file;
    }

    @Test
    void startWritesTheBundledConfigAndKeepsAnExistingOne() throws IOException {
        Path file = enable(null);
        assertTrue(Files.readString(file).contains("prefix:"));
        assertEquals("&8[&bBalancer&8]&r", ConfigUtil.getConfig().getString("MESSAGE.prefix"));

        // A second start keeps the existing file unchanged and loads its value.
        enable("MESSAGE:\n  prefix: edited\n");
        assertEquals("MESSAGE:\n  prefix: edited\n", Files.readString(file));
        assertEquals("edited", ConfigUtil.getConfig().getString("MESSAGE.prefix"));
    }

    @Test
    void messagesAndTitlesAreExpanded() throws IOException {
        enable("MESSAGE:\n  prefix: '&a[P]'\n  hi: '$p &cHi %s#nbye'\nTITLE:\n  t: '&eT $p'\n");
        // $p becomes the prefix, & codes become §, %s takes the argument and #n becomes a newline.
        assertEquals("§a[P] §cHi Bob\nbye", ConfigUtil.getMessage("hi", "Bob"));
        // The function gets the raw text before expansion, since it matches the literal %s#n.
        assertEquals("§a[P] §cHi you bye", ConfigUtil.getMessage("hi", raw -> raw.replace("%s#n", "you ")));
        assertEquals("§eT §a[P]", ConfigUtil.getTitle("t", title -> title));

        // A missing key yields an error text, and that text ending in !! is logged as a warning.
        assertEquals("§cMessage §nnope§c not found!", ConfigUtil.getMessage("nope"));
        verify(logger).log(Level.WARNING, "§cMessage §nnope§c not found!!");
        assertEquals("§cTitle §nnope§c not found!", ConfigUtil.getTitle("nope", title -> title));
        verify(logger).log(Level.WARNING, "§cTitle §nnope§c not found!!");
    }

    @Test
    void sendGivesTheExpandedMessage() throws IOException {
        enable("MESSAGE:\n  prefix: '&a[P]'\n  hi: '$p Hi#nbye'\n");
        CommandSender sender = mock(CommandSender.class);
        ConfigUtil.send(sender, "hi");
        // This function sees the expanded text, since it replaces a real newline.
        ConfigUtil.send(sender, "hi", text -> text.replace("\n", " "));
        ArgumentCaptor<TextComponent> sent = ArgumentCaptor.forClass(TextComponent.class);
        verify(sender, times(2)).sendMessage(sent.capture());
        assertEquals("§a[P] Hi\nbye", sent.getAllValues().get(0).getText());
        assertEquals("§a[P] Hi bye", sent.getAllValues().get(1).getText());
    }

    @Test
    void rulesMapEachKeyToItsLastValue() throws IOException {
        // The repeated key a keeps its later value, 3.
        enable("lobby:\n  rules:\n  - 'a:1'\n  - 'b:2'\n  - 'a:3'\n");
        assertEquals(Map.of("a", "3", "b", "2"), ConfigUtil.getRules("lobby"));
    }

    @Test
    void reloadReadsTheEditedFile() throws IOException {
        Path file = enable("MESSAGE:\n  hi: old\n");
        Files.writeString(file, "MESSAGE:\n  hi: new\n");
        // loadConfig rereads the file, so edits made after the start take effect.
        ConfigUtil.loadConfig();
        assertEquals("new", ConfigUtil.getMessage("hi"));
    }
}
