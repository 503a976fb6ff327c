package nordadex.client.renderer.entity

import com.mojang.blaze3d.vertex.PoseStack
import com.velleagle.sbwoptimized.meshloader.PolyMeshLoader
import com.velleagle.sbwoptimized.meshloader.PolyMeshModel

import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth
import org.joml.Vector3f

/**
 * Draws a tank's two tracks from a geo whose bones, in file order, are the link centres of two
 * closed loops, and turns the body mesh's wheels with the track offsets.
 */
class TankTrackRenderer(
    private val trackGeo: ResourceLocation,
    private val leftCenterStartIdx: Int,
    private val trackYOffset: Float,
    private val wheelRadius: Float
) {
    private var trackMesh: PolyMeshModel? = null
    /**
     * Loading is tried only once a session; close() clears this so the next prepare loads again.
     */
    private var trackLoadAttempted = false

    // Indices into the track's bones: the left loop's links start at leftCenterStartIdx and
    // wrap round, the right loop's are the others, each loop in order.
    private var leftLoop = emptyList<Int>()
    private var rightLoop = emptyList<Int>()
    // The distance between two neighbouring link centres, in blocks.
    private var linkSpacing = 0f

    // The body mesh whose wheels were last looked up: they are found again only when it changes.
    private var wheelsOf: PolyMeshModel? = null
    private var leftWheels = emptyList<PolyMeshModel.Bone>()
    private var rightWheels = emptyList<PolyMeshModel.Bone>()

    fun prepare(mesh: PolyMeshModel) {
        if (trackMesh == null && !trackLoadAttempted) {
            trackLoadAttempted = true
            trackMesh = PolyMeshLoader.loadModel(trackGeo)?.also { track ->
                val count = track.bindPose.size
                leftLoop = List(count / 2) { (leftCenterStartIdx + it) % count }
                rightLoop = List(count - count / 2) { (leftCenterStartIdx + count / 2 + it) % count }
                val a = track.bindPose[leftLoop[0]]
                val b = track.bindPose[leftLoop[1]]
                linkSpacing = Vector3f(a.x, a.y, a.z).distance(b.x, b.y, b.z) / 16f
            }
        }
        trackMesh?.let { it.applyPose(it.bindPose) }
        if (mesh === wheelsOf) return
        wheelsOf = mesh
        leftWheels = mesh.boneMap.values.filter { it.name.startsWith("wheelL") }
        rightWheels = mesh.boneMap.values.filter { it.name.startsWith("wheelR") }
    }

    /**
     * A wheel turns by the distance its track moved over its radius. With a radius of 0 the
     * wheels stay still.
     */
    fun animateWheels(leftTrack: Float, rightTrack: Float) {
        if (wheelRadius == 0f) return
        leftWheels.forEach { it.rotation.rotateLocalX(leftTrack / 100f * linkSpacing / wheelRadius) }
        rightWheels.forEach { it.rotation.rotateLocalX(rightTrack / 100f * linkSpacing / wheelRadius) }
    }

    fun drawVbo(poseStack: PoseStack, leftTrack: Float, rightTrack: Float, packedLight: Int) =
        draw(poseStack, leftTrack, rightTrack) { it.drawCutoutVbo(poseStack, packedLight) }

    fun renderFallback(
        poseStack: PoseStack, buffer: MultiBufferSource, texture: ResourceLocation,
        leftTrack: Float, rightTrack: Float, packedLight: Int
    ) = draw(poseStack, leftTrack, rightTrack) { it.renderWithTranslucentSplit(poseStack, buffer, texture, packedLight) }

    fun close() {
        trackMesh?.close()
        trackMesh = null
        trackLoadAttempted = false
    }

    private inline fun draw(poseStack: PoseStack, leftTrack: Float, rightTrack: Float, drawCall: (PolyMeshModel) -> Unit) {
        val track = trackMesh ?: return
        placeLinks(track, leftLoop, leftTrack)
        placeLinks(track, rightLoop, rightTrack)
        poseStack.pushPose()
        poseStack.translate(0.0, trackYOffset.toDouble(), 0.0)
        drawCall(track)
        poseStack.popPose()
    }

    // Each link moves offset/100 of the way from its own bind position towards the next link's,
    // so at 100 it stands where the next one stood and the wrap is seamless.
    private fun placeLinks(track: PolyMeshModel, loop: List<Int>, offset: Float) {
        val delta = offset / 100f
        loop.forEachIndexed { k, index ->
            val from = track.bindPose[index]
            val to = track.bindPose[loop[(k + 1) % loop.size]]
            track.boneMap.getValue(from.name).apply {
                x = Mth.lerp(delta, from.x, to.x)
                y = Mth.lerp(delta, from.y, to.y)
                z = Mth.lerp(delta, from.z, to.z)
            }
        }
    }
}
