// Stand-in for Jade (not the real class): Jade's host part; loads the @WailaPlugin classes and builds the tooltip of the looked-at block.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class JadeHost {
    private static final List<Map.Entry<IBlockComponentProvider, Class<? extends Block>>> BLOCK_PROVIDERS = new ArrayList<>();
    private static final IPluginConfig CONFIG = new IPluginConfig() {};

    private JadeHost() {}

    /** Creates every @WailaPlugin class among the loaded mod classes and lets it register its client providers. */
    public static void load(Iterable<Class<?>> modClasses) {
        BLOCK_PROVIDERS.clear();
        for (Class<?> cls : modClasses) {
            if (!cls.isAnnotationPresent(WailaPlugin.class)) continue;
            try {
                IWailaPlugin plugin = (IWailaPlugin) cls.getDeclaredConstructor().newInstance();
                plugin.registerClient((provider, blockClass) -> BLOCK_PROVIDERS.add(Map.entry(provider, blockClass)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create Jade plugin " + cls.getName(), e);
            }
        }
    }

    /** The lines the providers add for the block the local player looks at; empty when no block is in reach. */
    public static List<Component> tooltip() {
        Minecraft mc = Minecraft.m_91087_();
        List<Component> lines = new ArrayList<>();
        HitResult hit = mc.f_91074_.m_19907_(mc.f_91074_.getBlockReach(), 0f, false);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return lines;
        BlockPos pos = ((BlockHitResult) hit).m_82425_();
        Block block = mc.f_91073_.m_8055_(pos).m_60734_();
        for (var entry : BLOCK_PROVIDERS) {
            if (entry.getValue().isInstance(block)) entry.getKey().appendTooltip(lines::add, () -> pos, CONFIG);
        }
        return lines;
    }
}
