package tv.bririlio.presenter;

/**
 * Базовый интерфейс презентера для MVP паттерна
 */
public interface Presenter {
    /**
     * The view is passed as Object, so each implementation must cast it to its own view type.
     */
    void setView(Object view);

    void start();

    void stop();

    void destroy();
}
