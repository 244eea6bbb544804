package app.study.model;

import com.galtedex.meditationmode.model.RoomMemberModel;

/**
 * A study room as handed to the study room screen in its "data" extra.
 */
public class StudyRecord {
    public int id;
    public String name;
    public RoomMemberModel.UserBean owner;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RoomMemberModel.UserBean getOwner() {
        return owner;
    }
}
