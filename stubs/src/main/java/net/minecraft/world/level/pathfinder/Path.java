// Stand-in for Minecraft (not the real class): a walk as a list of block positions, followed node by node.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int next;

    /** reached: whether the last node is where the walk was asked to end. */
    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.reached = reached;
    }

    /** getNodeCount */
    public int m_77398_() { return nodes.size(); }

    /** canReach */
    public boolean m_77403_() { return reached; }

    public BlockPos getNodePos(int index) { return nodes.get(index); }

    public int getNextNodeIndex() { return next; }

    public void advance() { next++; }

    public boolean isDone() { return next >= nodes.size(); }
}
