// Stand-in for Minecraft (not the real class): a living entity's memories (walk target, path ...).
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    /** getMemory */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    /** setMemory: null erases. */
    public <U> void m_21879_(MemoryModuleType<U> type, @Nullable U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    /** eraseMemory */
    public void m_21936_(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
