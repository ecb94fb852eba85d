package org.caldavia.caldavia.entity.ai;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.caldavia.caldavia.entity.EvolvedZombie;

/**
 * Navigation for a zombie down on its belly: paths are searched for the crawling bounds (0.6 by
 * 0.6, scaled like the body) instead of the standing ones, so one-high gaps under walls, fences
 * and ledges are passable, and ladders and vines can be crawled along. Closed doors still block:
 * crawling does not open them. Used by {@link EvolvedZombie#canCrawlToTarget()} and followed by
 * {@link CrawlSkillGoal}.
 */
public class CrawlPathNavigation extends GroundPathNavigation {

    /** Matches EvolvedZombie's crawling dimensions. */
    private static final float CRAWL_SIZE = 0.6F;

    public CrawlPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder createPathFinder(int maxVisitedNodes) {
        // The evaluator is stored in the inherited field as well as handed to the path finder, so
        // both use the crawling bounds.
        nodeEvaluator = new CrawlNodeEvaluator();
        return new PathFinder(nodeEvaluator, maxVisitedNodes);
    }

    /** The walking rules with the body measured as if crawling, whatever pose the mob is in now. */
    private static final class CrawlNodeEvaluator extends WalkNodeEvaluator {
        @Override
        public void prepare(Level level, Mob mob) {
            // super.prepare sets the sizes from the current pose first; the two lines below then
            // override them.
            super.prepare(level, mob);
            float size = CRAWL_SIZE * (mob instanceof EvolvedZombie z ? z.getRenderScale() : 1.0F);
            // Rounds to whole blocks: 0.6 at scale 1 gives 1. Scale 2 gives 1.2, and floor(2.2) =
            // 2.
            entityWidth = Mth.floor(size + 1.0F);
            entityHeight = Mth.floor(size + 1.0F);
        }
    }
}
