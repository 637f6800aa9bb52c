package tellarix.fakeplayer.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.perf.NearbyOthers;

/**
 * Touch lookup in {@code class_1657.method_6007}: for bots in a server level the
 * query is answered by {@link NearbyOthers#touching}; when that returns null, or
 * for anyone else, the vanilla query runs. With {@link NearbyOthers#VERIFY} the
 * vanilla result is also computed and compared.
 *
 * <p>{@code require = 0}: if the target is missing the injector no-ops.
 */
@Mixin(class_1657.class)
public abstract class BotCrowdTouchMixin {

    @WrapOperation(
            method = "method_6007",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_8335"
                    + "(Lnet/minecraft/class_1297;Lnet/minecraft/class_238;)Ljava/util/List;"),
            require = 0
    )
    private List<class_1297> tellarix$botTouch(class_1937 level, class_1297 self,
            class_238 box, Operation<List<class_1297>> original) {
        // Only bots in a server level use the touching query. Any other entity or level keeps
        // vanilla behaviour.
        if (self instanceof BotPlayer && level instanceof class_3218 sl) {
            List<class_1297> fast = NearbyOthers.touching(sl, self, box);
            if (fast != null) {
                // Under VERIFY the vanilla touch list is built only for comparison; the fast list
                // is still returned.
                if (NearbyOthers.VERIFY) {
                    NearbyOthers.checkTouch(self,
                            original.call(level, self, box), fast);
                }
                return fast;
            }
        }
        // Used when the entity is not a bot, the level is not a server level, or touching returns
        // null.
        return original.call(level, self, box);
    }
}
