package tellarix.fakeplayer.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectCollection;
import it.unimi.dsi.fastutil.objects.ObjectLists;

import net.minecraft.class_3222;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import tellarix.fakeplayer.bot.BotPlayer;

/**
 * In {@code class_3898.method_18713}, a moving bot iterates only its own entry of
 * the map (or nothing if it has none) instead of every value in the map.
 *
 * <p>Non-bot callers take the vanilla walk. {@code require = 0}: if the target is
 * missing the injector no-ops and vanilla runs.
 */
@Mixin(class_3898.class)
public abstract class ChunkMapBotMoveMixin {

    @WrapOperation(
            method = "method_18713(Lnet/minecraft/class_3222;)V",
            at = @At(value = "INVOKE", target = "Lit/unimi/dsi/fastutil/ints/Int2ObjectMap;values()Lit/unimi/dsi/fastutil/objects/ObjectCollection;"),
            require = 0
    )
    private ObjectCollection tellarix$botOwnEntryOnly(Int2ObjectMap map,
            Operation<ObjectCollection> original, @Local(argsOnly = true) class_3222 player) {
        // Non-bot players get the full collection of values, as in vanilla.
        if (!(player instanceof BotPlayer)) {
            return original.call(map);
        }
        // Only the entry keyed by this bot's own method_5628 value is looked up.
        Object own = map.get(player.method_5628());
        // Without an entry the empty list leaves the caller's loop with nothing to visit. With
        // one, that single value is all the loop sees.
        return own == null ? ObjectLists.emptyList() : ObjectLists.singleton(own);
    }
}
