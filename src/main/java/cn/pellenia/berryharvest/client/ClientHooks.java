/*
 * Static entry points that packet handlers use to open this mod's client screens or pass replies
 * to them. A crop setup result or binder list reply only reaches the matching screen if that
 * screen is the one currently shown; otherwise the reply is dropped.
 */
package cn.pellenia.berryharvest.client;

import cn.pellenia.berryharvest.network.BinderListPacket;
import cn.pellenia.berryharvest.network.CropSetupResultPacket;
import cn.pellenia.berryharvest.network.OpenCropSetupPacket;

import net.minecraft.client.Minecraft;

public final class ClientHooks {
    private ClientHooks() {
    }

    public static void openBinderScreen() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null) {
            minecraft.m_91152_(new CropBinderScreen());
        }
    }

    public static void openCropSetup(OpenCropSetupPacket packet) {
        Minecraft.m_91087_().m_91152_(new CropSetupScreen(packet));
    }

    public static void cropSetupResult(CropSetupResultPacket packet) {
        // A result that arrives after the player has closed or left the setup screen is ignored,
        // and no new screen is opened for it.
        if (Minecraft.m_91087_().f_91080_ instanceof CropSetupScreen screen) {
            screen.result(packet);
        }
    }

    public static void handleBinderList(BinderListPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null && minecraft.f_91080_ instanceof CropBinderScreen screen) {
            screen.onEntriesReceived(packet);
        }
    }
}
