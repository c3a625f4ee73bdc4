// Stand-in for Jade (not the real class): the lines of a tooltip being built.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component line);
}
