/*
 * Response holder for a position list. Each node is a wrapper that is itself position data and
 * also carries a nested position object.
 */
package com.zalmevel.app.businesslib.module.position.client;

import java.util.List;

public class GetPositionListResult {
    private List<PositionWrapper> nodes;

    public List<PositionWrapper> getNodes() {
        return nodes;
    }

    public void setNodes(List<PositionWrapper> nodes) {
        this.nodes = nodes;
    }

    /**
     * Because it extends PositionData, a wrapper can be passed to PositionMapper, but the mapper
     * then reads the wrapper's own fields, not those held in nodeObj.
     */
    public static class PositionWrapper extends PositionData {
        private PositionData nodeObj;

        public PositionData getNodeObj() {
            return nodeObj;
        }

        public void setNodeObj(PositionData nodeObj) {
            this.nodeObj = nodeObj;
        }
    }
}
