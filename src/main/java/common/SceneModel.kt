package common

/**
 * The model behind a scene, rendering states of type S.
 */
interface SceneModel<S : ViewState>
