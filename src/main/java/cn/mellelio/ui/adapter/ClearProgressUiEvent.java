package cn.mellelio.ui.adapter;

/**
 * The type Clear progress ui event.
 */
public class ClearProgressUiEvent {
}
