// Stand-in for Minecraft's GoalSelector: a mob's prioritised goals (kept, not run).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goals.removeIf(g -> filter.test(g.goal()));
    }

    private record WrappedGoal(int priority, Goal goal) {
    }
}
