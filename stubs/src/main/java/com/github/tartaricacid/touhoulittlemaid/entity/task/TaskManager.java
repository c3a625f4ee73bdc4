// Stand-in for Touhou Little Maid (not the real class): the maid tasks by id (idle and farm).
package com.github.tartaricacid.touhoulittlemaid.entity.task;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the idle and farm tasks, unlike Touhou Little Maid, which registers many more.
 */
public final class TaskManager {
    private static final Map<ResourceLocation, IMaidTask> TASKS = new LinkedHashMap<>();
    private static final IMaidTask IDLE = () -> new ResourceLocation("touhou_little_maid", "idle");

    static {
        TASKS.put(IDLE.getUid(), IDLE);
        TaskNormalFarm farm = new TaskNormalFarm();
        TASKS.put(farm.getUid(), farm);
    }

    private TaskManager() {
    }

    public static Optional<IMaidTask> findTask(ResourceLocation uid) {
        return Optional.ofNullable(TASKS.get(uid));
    }

    public static IMaidTask getIdleTask() {
        return IDLE;
    }
}
