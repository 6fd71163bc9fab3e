package cn.mellelio.ui.adapter;

/**
 * The type Clear discover progress ui event.
 */
public class ClearDiscoverProgressUiEvent {
}
