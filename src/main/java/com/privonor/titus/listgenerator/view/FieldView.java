/*
 * A field node whose getNodePath joins a short table path, the relation separator and the field
 * name; leftRelation must be set, because both branches read it.
 */
package com.privonor.titus.listgenerator.view;

public class FieldView extends NodeInfoView implements ModelView {
    public FieldView(String label, String name) {
        super(label, name);
    }

    public String getNodePath() {
        StringBuffer sb = new StringBuffer();
        if (getPath() == null) {
            sb.append(leftRelation.getRelation().getName());
        }
        else {
            int invPos = getPath().lastIndexOf('<');
            int otherPos = getPath().lastIndexOf('>');
            int pos = otherPos;
            if ((invPos > -1 && invPos < otherPos) || (otherPos == -1)) {
                pos = invPos;
            }
            // When both markers occur, the earlier of their last positions wins, so "A>B<C" keeps
            // "B<C"; when neither occurs, pos is -1 and the whole path stays.
            if (invPos > -1 && otherPos > -1) pos = (otherPos < invPos) ? otherPos : invPos;
            sb.append(getPath().substring(pos + 1));
        }
        sb.append(leftRelation.getType()).append(getName());
        return sb.toString();
    }
}
