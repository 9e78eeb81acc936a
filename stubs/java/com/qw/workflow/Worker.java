// Stand-in for the workflow library com.qw.workflow, which no registry serves: the work of one node.
package com.qw.workflow;

public interface Worker {
    /** Does the node's work; calls current.onCompleted() when the flow may go on. */
    void doWork(Node current);
}
