/*
 * Walks a linked chain of widgets along one axis and caches totals and key nodes for it. A link is
 * followed only when two neighbours point at each other through their anchors on that axis. Along
 * the way, computeChain rewrites the nextInChain links and threads the match-constraint widgets
 * through nextMatchConstraint. measure runs that walk at most once per instance.
 */
package new_;

import java.util.ArrayList;

public class WidgetChain {
    /**
     * Axis index: 0 selects the width fields and anchors 0 and 1; any other value selects the
     * height fields and anchors axis*2 and axis*2+1.
     */
    private int axis;
    private boolean isRtl;
    protected Widget start;
    protected Widget firstNode;
    protected Widget lastNode;
    protected Widget headNode;
    protected Widget endNode;
    protected int weightedCount;
    /**
     * loopCount counts every widget walked, while visitCount counts only those whose visibility is
     * not 8.
     */
    protected int loopCount;
    protected boolean hasPositiveWeight;
    protected boolean hasNegativeWeight;
    protected boolean hasRatio;
    /**
     * Cleared when any match-constraint widget has a min, max or percent limit on the axis, or a
     * dimension ratio.
     */
    boolean isSimple;
    int totalSize;
    int totalMinSize;
    int visitCount;
    protected boolean balanced;
    /**
     * Created lazily, so it stays null when no widget passes isChainable.
     */
    protected ArrayList<Widget> delayedNodes;
    /**
     * firstWeighted and tail are the head and the current end of the list linked through
     * nextMatchConstraint.
     */
    protected Widget firstWeighted;
    protected Widget tail;
    protected float totalWeight = 0;
    private boolean isMeasured;

    public WidgetChain(Widget start, int axis, boolean isRtl) {
        this.start = start;
        this.axis = axis;
        this.isRtl = isRtl;
    }

    // Walks the chain from start along the axis, collecting sizes, weights and end nodes.
    private void computeChain() {
        // Anchor pair for the axis: indices 0 and 1 for axis 0, 2 and 3 for axis 1; offset + 1
        // holds the forward link and offset the back link.
        int offset = this.axis * 2;
        Widget composeRoot = this.start;
        boolean done = false;
        Widget lastVisited = composeRoot;
        isSimple = true;
        while (!done) {
            loopCount++;
            // Each widget's links are cleared on arrival so it keeps no stale pointers; its
            // forward link is set again when the next widget is reached.
            composeRoot.nextInChain[this.axis] = null;
            composeRoot.nextMatchConstraint[this.axis] = null;
            if (composeRoot.getVisibility() != 8) {
                visitCount++;
                if (composeRoot.getSizeBehavior(this.axis) != Widget.SizeBehavior.MATCH_CONSTRAINT) {
                    totalSize += composeRoot.getLength(this.axis);
                }
                // Margins count for every visible widget, length only for non-match-constraint
                // ones: lengths 100 and 50 with margins 8/4 and 6/10 give 178, trimmed below to
                // 160, while totalMinSize gets 28.
                totalSize += composeRoot.anchors[offset].getMargin();
                totalSize += composeRoot.anchors[offset + 1].getMargin();

                totalMinSize += composeRoot.anchors[offset].getMargin();
                totalMinSize += composeRoot.anchors[offset + 1].getMargin();
                if (firstNode == null) {
                    firstNode = composeRoot;
                }
                this.lastNode = composeRoot;
                if (composeRoot.sizeBehaviors[this.axis] == Widget.SizeBehavior.MATCH_CONSTRAINT) {
                    int dims = composeRoot.matchConstraintDefaults[this.axis];
                    // Defaults 0, 2 and 3 are counted and linked as weighted; only 0 and 3 are
                    // also queued in delayedNodes by isChainable.
                    if (dims == 0 || dims == 3 || dims == 2) {
                        weightedCount++;
                        float weight = composeRoot.weights[this.axis];
                        if (weight > 0) {
                            totalWeight += composeRoot.weights[axis];
                        }
                        if (isChainable(composeRoot, this.axis)) {
                            // A weight of exactly 0 counts as positive here, though it adds
                            // nothing to totalWeight.
                            if (weight < 0) {
                                hasNegativeWeight = true;
                            } else {
                                hasPositiveWeight = true;
                            }
                            if (delayedNodes == null) {
                                delayedNodes = new ArrayList<>();
                            }
                            delayedNodes.add(composeRoot);
                        }
                        if (firstWeighted == null) {
                            firstWeighted = composeRoot;
                        }
                        if (tail != null) {
                            tail.nextMatchConstraint[this.axis] = composeRoot;
                        }
                        tail = composeRoot;
                    }
                    if (this.axis == 0) {
                        if (composeRoot.minWidthConstraint != 0
                                || composeRoot.maxWidthConstraint != 0
                                || composeRoot.percentWidthConstraint != 0) {
                            isSimple = false;
                        }
                    } else {
                        if (composeRoot.minHeightConstraint != 0
                                || composeRoot.maxHeightConstraint != 0
                                || composeRoot.percentHeightConstraint != 0) {
                            isSimple = false;
                        }
                    }
                    if (composeRoot.dimensionRatio != 0) {
                        // a ratio makes the chain not simple
                        isSimple = false;
                        hasRatio = true;
                    }
                }
            }
            // False only on the first pass, when lastVisited still equals start; the forward link
            // runs from the previous widget whether it is visible or not.
            if (lastVisited != composeRoot) {
                lastVisited.nextInChain[this.axis] = composeRoot;
            }
            Anchor next = composeRoot.anchors[offset + 1].target;
            Widget nextNode = null;
            if (next != null) {
                nextNode = next.owner;
                // The link counts only if it is mutual: the next widget's back anchor must target
                // this widget, otherwise the walk stops here.
                if (nextNode.anchors[offset].target == null || nextNode.anchors[offset].target.owner != composeRoot) {
                    nextNode = null;
                }
            }
            Widget nextNode2;
            if (nextNode == null) {
                nextNode2 = composeRoot;
                // At the end composeRoot stays on the current widget, so endNode below is the last
                // widget walked.
                done = true;
            } else {
                nextNode2 = nextNode;
            }
            lastVisited = composeRoot;
            composeRoot = nextNode2;
        }
        // The outer margins of the first and last visible widgets are dropped from totalSize but
        // kept in totalMinSize.
        if (firstNode != null) {
            totalSize -= firstNode.anchors[offset].getMargin();
        }
        if (lastNode != null) {
            totalSize -= lastNode.anchors[offset + 1].getMargin();
        }
        endNode = composeRoot;
        // For axis 0 in right-to-left mode the chain is read from its far end, so headNode is
        // endNode instead of start.
        if (this.axis == 0 && isRtl) {
            headNode = composeRoot;
        } else {
            headNode = this.start;
        }
        // True only when chainable widgets with both negative and non-negative weights are
        // present.
        balanced = hasPositiveWeight && hasNegativeWeight;
    }

    /**
     * Repeats the visibility and size checks already made by computeChain, then accepts only
     * defaults 0 and 3.
     */
    private static boolean isChainable(Widget constraintWidget, int orientation) {
        if (constraintWidget.getVisibility() != 8) {
            if (constraintWidget.sizeBehaviors[orientation] == Widget.SizeBehavior.MATCH_CONSTRAINT) {
                int dim = constraintWidget.matchConstraintDefaults[orientation];
                if (dim == 0 || dim == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public void measure() {
        // computeChain adds to its counters without resetting them, so the flag stops a second
        // call from counting everything twice.
        if (!isMeasured) {
            computeChain();
        }
        isMeasured = true;
    }
}
