// Stand-in for the BungeeCord proxy: does the proxy's part of the start and nothing more.
// It loads and enables the plug-in jars in ./plugins through the API's own PluginManager.
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;

public class Proxy {

    public static void main(String[] args) {
        // Unstubbed ProxyServer methods return Mockito defaults (null, zero, false), unlike a
        // running proxy.
        ProxyServer proxy = mock(ProxyServer.class);
        File plugins = new File("plugins");
        when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
        PluginManager manager = new PluginManager(proxy);
        when(proxy.getPluginsFolder()).thenReturn(plugins);
        when(proxy.getPluginManager()).thenReturn(manager);
        ProxyServer.setInstance(proxy);
        manager.detectPlugins(plugins);
        manager.loadPlugins();
        manager.enablePlugins();
    }
}
