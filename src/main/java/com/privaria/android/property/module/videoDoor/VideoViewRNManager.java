/*
 * Exposes RNVideoView to React Native as a native view. React Native creates each view through
 * createViewInstance, reads getCommandsMap to turn command names into integer ids, and then passes
 * each command id with its arguments through receiveCommand to the view's make method.
 */
package com.privaria.android.property.module.videoDoor;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class VideoViewRNManager extends SimpleViewManager<RNVideoView> {

    // 各个命令的名字
    private static final String COMMAND_INIT_NAME = "init";
    private static final String COMMAND_MONITOR_NAME = "monitor";
    private static final String COMMAND_ANSWER_NAME = "answer";
    private static final String COMMAND_HANGUP_NAME = "hangup";
    private static final String COMMAND_OPEN_NAME = "open";
    private static final String COMMAND_REFUSE_NAME = "refuse";

    @Override
    protected RNVideoView createViewInstance(ThemedReactContext reactContext) {
        // The view receives both the themed React context and the application context.
        Context context = reactContext.getApplicationContext();
        return new RNVideoView(reactContext, context);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Keys are the command strings used from JavaScript, and values are the integer ids that
        // later arrive as commandId in receiveCommand. Both come from VideoEnum, so the two sides
        // stay in step.
        Map<String, Integer> map = new HashMap<>();
        // 初始化
        map.put(VideoEnum.COMMAND_INIT.command(), VideoEnum.COMMAND_INIT.value());
        // 监视
        map.put(VideoEnum.COMMAND_MONITOR.command(), VideoEnum.COMMAND_MONITOR.value());
        // 接听
        map.put(VideoEnum.COMMAND_ANSWER.command(), VideoEnum.COMMAND_ANSWER.value());
        // 挂断
        map.put(VideoEnum.COMMAND_HANGUP.command(), VideoEnum.COMMAND_HANGUP.value());
        // 开门
        map.put(VideoEnum.COMMAND_OPEN.command(), VideoEnum.COMMAND_OPEN.value());
        // 拒绝
        map.put(VideoEnum.COMMAND_REFUSE.command(), VideoEnum.COMMAND_REFUSE.value());
        // 销毁
        map.put(VideoEnum.COMMAND_DESTROY.command(), VideoEnum.COMMAND_DESTROY.value());

        return map;
    }

    /**
     * 每一个 RN 发来的命令都将经过此方法进行处理，并交由目标视图执行相应的操作
     *
     * @param root      根视图
     * @param commandId 命令 Id
     * @param args      参数
     */
    @Override
    public void receiveCommand(RNVideoView root, int commandId, ReadableArray args) {
        // The base handling runs first, then the view runs the command.
        super.receiveCommand(root, commandId, args);
        // 执行命令
        root.make(commandId, args);
    }

    @Override
    public String getName() {
        // JavaScript must use this exact name to look up the native component.
        return "RNVideoView";
    }


}
