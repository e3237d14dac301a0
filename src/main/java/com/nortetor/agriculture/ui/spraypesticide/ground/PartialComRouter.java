/*
 * Shared string keys for component events: showing or hiding the ground list and the start, pause,
 * resume and stop work controls, editing or selecting a ground, the mapping type, and recovering a
 * task. Each key's value equals its constant name.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

public interface PartialComRouter {

    String editGround = "editGround";

    String mappingType = "mappingType";

    String selectGroundItem = "selectGroundItem";

    String showGroundList = "showGroundList";

    String hideGroundList = "hideGroundList";

    String showStartWork = "showStartWork";

    String showPauseWork = "showPauseWork";

    String showResumeWork = "showResumeWork";

    String showStopWork = "showStopWork";

    String hideStartWork = "hideStartWork";

    String hideStopWork = "hideStopWork";

    String hideResumeWork = "hideResumeWork";

    String hidePauseWork = "hidePauseWork";

    /**
     * The fcc keys form a separate group for starting, pausing, resuming and stopping a mission.
     */
    String fccStartMission = "fccStartMission";

    String fccPauseMission = "fccPauseMission";

    String fccResumeMission = "fccResumeMission";

    String fccStopMission = "fccStopMission";

    String recoverTask = "recoverTask";
}
