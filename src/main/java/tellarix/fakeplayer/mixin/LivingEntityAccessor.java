/*
 * Mixin interface onto class_1309: three invokers call its methods, two setters write its fields,
 * and one static accessor reads a static class_1322 field.
 */
package tellarix.fakeplayer.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1322;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    @Invoker("method_30128")
    void invokeDetectEquipmentUpdates();

    @Invoker("method_6095")
    boolean invokeCheckTotemDeathProtection(class_1282 source);

    @Invoker("method_66283")
    void invokePlaySecondaryHurtSound(class_1282 source);

    @Accessor("field_6276")
    void setLastDamageSource(class_1282 source);

    @Accessor("field_6226")
    void setLastDamageStamp(long gameTime);

    /**
     * A static accessor needs a body in the interface; Mixin replaces it when the class loads, so
     * the AssertionError is thrown only if the mixin was not applied.
     */
    @Accessor("field_6231")
    static class_1322 tellarix$sprintModifier() {
        throw new AssertionError();
    }
}
