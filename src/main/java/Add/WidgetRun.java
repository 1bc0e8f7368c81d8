/*
 * Each run handles one axis of a widget's layout, with 0 meaning horizontal and 1 vertical, and
 * holds a size node plus a start node and an end node. connect and connectDimension link nodes
 * both ways: the node records what it targets, and each target records it as a dependent.
 * resolveChain runs once both opposite targets have values. It derives the available span, settles
 * the size through resolutionMode and clampToLimits, then places the start and end nodes using the
 * widget's bias. Subclasses supply the abstract compute and apply steps, and may override the
 * empty hooks.
 */
package Add;

public abstract class WidgetRun implements Updatable {
    /**
     * Only MATCH_CONSTRAINT lets resolveChain size the run from the span between its anchors.
     */
    protected widgets.Widget.DimensionBehaviour dimensionBehaviour;
    /**
     * Picks one of the four sizing rules in resolveDimension; any other value leaves the size
     * unresolved.
     */
    public int resolutionMode;
    DimensionState dimensionState;
    DimensionNode dimension;
    public int resolvedSize;
    boolean resolved;
    /**
     * The start of the run along its axis; getAnchorForSide maps both LEFT and TOP here.
     */
    public Node topAnchor;
    /**
     * The end of the run; getAnchorForSide maps both RIGHT and BOTTOM here.
     */
    public Node bottomAnchor;
    protected AnchorType type;
    widgets.Widget widget;

    protected void onResolved(Updatable dependency) {
    }

    protected void onSetup(Updatable dependency) {
    }

    @Override
    public void update(Updatable dependency) {
    }

    abstract void applyValue();

    abstract void computeRun();

    abstract void computeValue();

    abstract boolean isComputable();

    public WidgetRun(widgets.Widget widget) {
        // Every node starts unresolved and the anchor type starts as NONE, so nothing is placed
        // until resolveChain or a subclass resolves it.
        this.dimension = new DimensionNode(this);
        this.resolvedSize = 0;
        this.resolved = false;
        this.topAnchor = new Node(this);
        this.bottomAnchor = new Node(this);
        this.type = AnchorType.NONE;
        this.widget = widget;
    }

    /**
     * Reads the size node rather than the resolved flag, and returns 0 while that node is
     * unresolved.
     */
    public long getResolvedValue() {
        if (this.dimension.resolved) {
            return (long) this.dimension.value;
        }
        return 0;
    }

    public boolean isResolved() {
        return this.resolved;
    }

    // Mode 0 clamps the given size, 1 uses the wrap value, 2 a percent of the parent, 3 the dimension ratio.
    private void resolveDimension(int orientation, int size) {
        // Any early return leaves the size unresolved, so resolveChain stops before placing either
        // anchor.
        DimensionNode dimensionNode;
        int min;
        int mode = this.resolutionMode;
        if (mode != 0) {
            if (mode == 1) {
                dimensionNode = this.dimension;
                // Takes the smaller of the clamped wrap size and the span. Example: wrap 120 and
                // span 90 give 90.
                min = Math.min(clampToLimits(dimensionNode.wrapValue, orientation), size);
            } else if (mode == 2) {
                widgets.Widget parent = this.widget.getParent();
                if (parent == null) {
                    return;
                }
                Node parentDimension = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).dimension;
                if (!parentDimension.resolved) {
                    return;
                }
                float percent = orientation == 0 ? this.widget.widthPercent : this.widget.heightPercent;
                dimensionNode = this.dimension;
                // Adding 0.5 before the int cast rounds to nearest. Example: a parent of 401 at
                // 0.25 gives 100.25 + 0.5, which is cut to 100, then clamped.
                min = clampToLimits((int) ((parentDimension.value * percent) + 0.5f), orientation);
            } else if (mode != 3) {
                return;
            } else {
                widgets.Widget owner = this.widget;
                WidgetRun horizontalRun = owner.horizontalRun;
                WidgetRun verticalRun = owner.verticalRun;
                widgets.Widget.DimensionBehaviour behaviour = horizontalRun.dimensionBehaviour;
                widgets.Widget.DimensionBehaviour matchConstraint = widgets.Widget.DimensionBehaviour.MATCH_CONSTRAINT;
                // When both axes size from the ratio, each waits on the other, so neither is
                // resolved here.
                if (behaviour == matchConstraint && horizontalRun.resolutionMode == 3 && verticalRun.dimensionBehaviour == matchConstraint && verticalRun.resolutionMode == 3) {
                    return;
                }
                // The width comes from the resolved height, and the height from the resolved
                // width.
                WidgetRun sourceRun = orientation == 0 ? verticalRun : horizontalRun;
                if (sourceRun.dimension.resolved) {
                    float ratio = owner.getDimensionRatio();
                    // The ratio result is not clamped. Example: ratio 1.5 with height 200 gives
                    // width 300; with width 300, height is 300 / 1.5 + 0.5, cut to 200.
                    int ratioSize = orientation == 1 ? (int) ((sourceRun.dimension.value / ratio) + 0.5f)
                            : (int) ((ratio * sourceRun.dimension.value) + 0.5f);
                    this.dimension.resolve(ratioSize);
                    return;
                }
                return;
            }
        } else {
            dimensionNode = this.dimension;
            min = clampToLimits(size, orientation);
        }
        dimensionNode.resolve(min);
    }

    protected void resolveChain(Updatable dependency, widgets.Anchor startAnchor, widgets.Anchor endAnchor, int orientation) {
        Node targetAnchor = getTargetAnchor(startAnchor);
        Node targetAnchor2 = getTargetAnchor(endAnchor);
        if (!targetAnchor.resolved || !targetAnchor2.resolved) {
            return;
        }
        // Margins push start inward and end back. Example: targets at 0 and 210 with margins of 10
        // give start 10, end 200 and span 190.
        int start = targetAnchor.value + startAnchor.getMargin();
        int end = targetAnchor2.value - endAnchor.getMargin();
        int size = end - start;
        if (!this.dimension.resolved && this.dimensionBehaviour == widgets.Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
            resolveDimension(orientation, size);
        }
        if (!this.dimension.resolved) {
            return;
        }
        // A size equal to the span fills it exactly, so no bias is needed.
        if (this.dimension.value == size) {
            this.topAnchor.resolve(start);
            this.bottomAnchor.resolve(end);
            return;
        }
        float bias = orientation == 0 ? this.widget.getHorizontalBias() : this.widget.getVerticalBias();
        // Both sides tied to the same node means centering on it: margins are dropped and bias is
        // forced to 0.5.
        if (targetAnchor == targetAnchor2) {
            start = targetAnchor.value;
            end = targetAnchor2.value;
            bias = 0.5f;
        }
        // Bias spreads the leftover space. Example: span 10 to 200 and size 90 at bias 0.5 give
        // (int)(10.5 + 100 * 0.5) = 60, so the end is 150.
        this.topAnchor.resolve((int) ((start + 0.5f) + (((end - start) - this.dimension.value) * bias)));
        this.bottomAnchor.resolve(this.topAnchor.value + this.dimension.value);
    }

    protected final void connect(Node node, Node target, int margin) {
        // A target keeps its dependents so it can reach this node once it resolves; the margin is
        // stored on the dependent node.
        node.targets.add(target);
        node.margin = margin;
        target.dependents.add(node);
    }

    protected final void connectDimension(Node node, Node target, int marginFactor, DimensionNode dimensionNode) {
        // The node waits on both the target and a size node, so it can resolve only after both
        // have values.
        node.targets.add(target);
        node.targets.add(this.dimension);
        node.marginFactor = marginFactor;
        node.marginNode = dimensionNode;
        target.dependents.add(node);
        dimensionNode.dependents.add(node);
    }

    /**
     * Maps the other widget's anchor side to the node of its matching run. BASELINE uses the
     * vertical run's baseline node, and an unconnected anchor gives null.
     */
    protected final Node getTargetAnchor(widgets.Anchor anchor) {
        widgets.Anchor target = anchor.target;
        if (target == null) {
            return null;
        }
        widgets.Widget owner = target.owner;
        widgets.Anchor.Type anchorType = target.type;
        switch (anchorType) {
            case LEFT:
                return owner.horizontalRun.topAnchor;
            case RIGHT:
                return owner.horizontalRun.bottomAnchor;
            case TOP:
                return owner.verticalRun.topAnchor;
            case BASELINE:
                return owner.verticalRun.baseline;
            case BOTTOM:
                return owner.verticalRun.bottomAnchor;
            default:
                return null;
        }
    }

    /**
     * The run is chosen by orientation, not by anchor side, so only start and end are told apart;
     * BASELINE gives null.
     */
    protected final Node getAnchorForSide(widgets.Anchor anchor, int orientation) {
        widgets.Anchor target = anchor.target;
        if (target == null) {
            return null;
        }
        widgets.Widget owner = target.owner;
        WidgetRun widgetRun = orientation == 0 ? owner.horizontalRun : owner.verticalRun;
        widgets.Anchor.Type anchorType = target.type;
        switch (anchorType) {
            case LEFT:
            case TOP:
                return widgetRun.topAnchor;
            case RIGHT:
            case BOTTOM:
                return widgetRun.bottomAnchor;
            default:
                return null;
        }
    }

    protected final int clampToLimits(int value, int orientation) {
        int clamped;
        if (orientation == 0) {
            widgets.Widget owner = this.widget;
            int maxWidth = owner.maxWidth;
            // A max of 0 or less means no upper limit. Example: min 50, max 200 and value 300 give
            // 200; with max 0 the result is 300.
            clamped = Math.max(owner.minWidth, value);
            if (maxWidth > 0) {
                clamped = Math.min(maxWidth, clamped);
            }
            if (clamped == value) {
                return value;
            }
        } else {
            widgets.Widget owner = this.widget;
            int maxHeight = owner.maxHeight;
            clamped = Math.max(owner.minHeight, value);
            if (maxHeight > 0) {
                clamped = Math.min(maxHeight, clamped);
            }
            if (clamped == value) {
                return value;
            }
        }
        return clamped;
    }

    enum AnchorType {
        NONE,
        START,
        END,
        CENTER
    }
}
