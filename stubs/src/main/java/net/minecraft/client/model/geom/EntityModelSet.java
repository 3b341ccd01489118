// Stand-in for Minecraft's EntityModelSet: not the real EntityModelSet.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

/** Builds model parts by layer. Every layer bakes to a humanoid: head, body, arms and legs. */
public class EntityModelSet {
    private static final String[] HUMANOID_PARTS = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Map<String, ModelPart> children = new HashMap<>();
        for (String name : HUMANOID_PARTS) {
            children.put(name, new ModelPart(Map.of()));
        }
        return new ModelPart(children);
    }
}
