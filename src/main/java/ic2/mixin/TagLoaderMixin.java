/*
 * Mixin into the game's tag loader. At the start of every build call, it hands the loader's
 * directory, its id-to-value lookup and the raw map of tag entries to
 * ResourceTagCompat.beforeBuild, so that code sees the entries before they are resolved. The
 * shadowed fields give access to the loader's private state. The injection neither cancels nor
 * returns a value, so build then carries on as usual.
 */
package ic2.mixin;

import ic2.core.recipe.ResourceTagCompat;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands every item and block tag map to the resource-tag connection before the tags are built.
 */
@Mixin(TagLoader.class)
public abstract class TagLoaderMixin<T> {
    @Shadow @Final private Function<ResourceLocation, Optional<? extends T>> idToValue;
    @Shadow @Final String directory;

    @Inject(method = "build", at = @At("HEAD"))
    private void ic2$connectResourceTags(Map<ResourceLocation, List<TagLoader.EntryWithSource>> builders,
            CallbackInfoReturnable<Map<ResourceLocation, Collection<T>>> cir) {
        ResourceTagCompat.beforeBuild(directory, idToValue, builders);
    }
}
