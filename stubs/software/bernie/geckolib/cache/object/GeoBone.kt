// Stand-in for GeckoLib's GeoBone: the bone state a vehicle model's transform sets.
package software.bernie.geckolib.cache.`object`

class GeoBone(val name: String) {
    var isHidden = false
    var rotX = 0f
    var rotY = 0f
    var rotZ = 0f
}
