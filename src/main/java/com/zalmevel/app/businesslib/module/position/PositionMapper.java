/*
 * Converts position records from the client layer into Room entities, one entity per item and in
 * the same order. The list overload loops over the single-item overload, so both use the same
 * field mapping.
 */
package com.zalmevel.app.businesslib.module.position;

import com.zalmevel.app.businesslib.module.position.client.PositionData;
import com.zalmevel.app.businesslib.module.position.database.PositionEntity;

import java.util.ArrayList;
import java.util.List;

public class PositionMapper {

    public static List<PositionEntity> transformData2Entity(List<PositionData> list) {
        List<PositionEntity> result = new ArrayList<>();
        for (PositionData data : list) {
            result.add(transformData2Entity(data));
        }
        return result;
    }

    public static PositionEntity transformData2Entity(PositionData data) {
        PositionEntity positionEntity = new PositionEntity();
        positionEntity.id = data.getId();
        positionEntity.name = data.getName();
        positionEntity.rank = data.getRank();
        PositionData parent = data.getParent();
        // A missing parent is stored as the literal "root", so top-level positions still get a
        // non-null value in the indexed parent column.
        positionEntity.parent = parent == null ? "root" : parent.getId();
        return positionEntity;
    }
}
