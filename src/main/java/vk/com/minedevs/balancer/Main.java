/*
 * On enable, stores this plug-in in a static field (null until then) and then has ConfigUtil save
 * the default config.
 */
package vk.com.minedevs.balancer;

import net.md_5.bungee.api.plugin.Plugin;

import vk.com.minedevs.balancer.utils.ConfigUtil;

public class Main extends Plugin {

    private static Main instance;

    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        ConfigUtil.saveDefaultConfig();
    }
}
