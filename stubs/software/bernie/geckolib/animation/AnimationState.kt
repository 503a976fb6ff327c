// Stand-in for GeckoLib's AnimationState: the partial tick of the frame being animated.
package software.bernie.geckolib.animation

class AnimationState<T>(val partialTick: Float)
