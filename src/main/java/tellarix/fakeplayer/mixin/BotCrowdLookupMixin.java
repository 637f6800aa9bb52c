package tellarix.fakeplayer.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_265;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.perf.NearbyOthers;

/**
 * Entity-collision lookup in {@code class_1297.method_17835}: for bots in a server
 * level the query is answered by {@link NearbyOthers#collisions}; when that returns
 * null, or for anyone else, the vanilla query runs. With {@link NearbyOthers#VERIFY}
 * the vanilla result is also computed and compared.
 *
 * <p>{@code require = 0}: if the target is missing the injector no-ops.
 */
@Mixin(class_1297.class)
public abstract class BotCrowdLookupMixin {

    @WrapOperation(
            method = "method_17835",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_20743"
                    + "(Lnet/minecraft/class_1297;Lnet/minecraft/class_238;)Ljava/util/List;"),
            require = 0
    )
    private List<class_265> tellarix$botEntityCollisions(class_1937 level, class_1297 self,
            class_238 box, Operation<List<class_265>> original) {
        // Only bots in a server level take the fast path. Client levels and non-bot entities
        // always use the vanilla query.
        if (self instanceof BotPlayer && level instanceof class_3218 sl) {
            List<class_265> fast = NearbyOthers.collisions(sl, self, box);
            if (fast != null) {
                // With VERIFY on, both results are computed and compared, but the fast list is
                // still what gets returned.
                if (NearbyOthers.VERIFY) {
                    NearbyOthers.checkCollisions(self,
                            original.call(level, self, box), fast);
                }
                return fast;
            }
        }
        // Reached for non-bots, for bots outside a server level, and when collisions returns null.
        return original.call(level, self, box);
    }
}
