/*
 * Builds the mod's single network channel and registers each message type on it with its encoder,
 * decoder, handler and direction. A peer is accepted only when its protocol string equals this
 * side's. register must run before any message is sent, and a guard makes every later call do
 * nothing.
 */
package cn.pellenia.berryharvest.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    /**
     * Both sides compare this exact string, so peers with differing values fail the channel's
     * version check. Change it whenever the wire format of any message changes.
     */
    private static final String PROTOCOL_VERSION = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tlm_berry_harvest_compat", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * This flag is set inside the synchronized register, so a second or concurrent call returns
     * before any message is added twice.
     */
    private static boolean registered = false;

    private NetworkHandler() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;

        // Discriminators come from this counter in call order, from 0 for OpenCropSetupPacket to
        // 11 for BindResultPacket. Both sides must register in the same order for a received id to
        // pick the right decoder, so append new messages at the end to keep existing ids.
        int id = 0;
        // PLAY_TO_CLIENT messages go from server to client, and the PLAY_TO_SERVER ones below are
        // sent by the client and handled on the server.
        CHANNEL.messageBuilder(OpenCropSetupPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCropSetupPacket::encode)
                .decoder(OpenCropSetupPacket::decode)
                .consumerMainThread(OpenCropSetupPacket::handle)
                .add();
        // Id 1 carries the client's edited crop setup, and the server replies with the
        // CropSetupResultPacket registered as id 3.
        CHANNEL.messageBuilder(SaveCropSetupPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SaveCropSetupPacket::encode)
                .decoder(SaveCropSetupPacket::decode)
                .consumerMainThread(SaveCropSetupPacket::handle)
                .add();
        CHANNEL.messageBuilder(CancelCropSetupPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CancelCropSetupPacket::encode)
                .decoder(CancelCropSetupPacket::decode)
                .consumerMainThread(CancelCropSetupPacket::handle)
                .add();
        CHANNEL.messageBuilder(CropSetupResultPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CropSetupResultPacket::encode)
                .decoder(CropSetupResultPacket::decode)
                .consumerMainThread(CropSetupResultPacket::handle)
                .add();
        CHANNEL.messageBuilder(BindCropPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BindCropPacket::encode)
                .decoder(BindCropPacket::decode)
                .consumerMainThread(BindCropPacket::handle)
                .add();
        CHANNEL.messageBuilder(RequestBinderListPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestBinderListPacket::encode)
                .decoder(RequestBinderListPacket::decode)
                .consumerMainThread(RequestBinderListPacket::handle)
                .add();
        CHANNEL.messageBuilder(BinderListPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BinderListPacket::encode)
                .decoder(BinderListPacket::decode)
                .consumerMainThread(BinderListPacket::handle)
                .add();
        CHANNEL.messageBuilder(DeleteBinderEntryPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DeleteBinderEntryPacket::encode).decoder(DeleteBinderEntryPacket::decode)
                .consumerMainThread(DeleteBinderEntryPacket::handle).add();
        CHANNEL.messageBuilder(ApproveLearningPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApproveLearningPacket::encode).decoder(ApproveLearningPacket::decode)
                .consumerMainThread(ApproveLearningPacket::handle).add();
        // This request is id 9, and HarvestStatusPacket at id 10 is the client-bound message
        // registered right after it.
        CHANNEL.messageBuilder(HarvestStatusRequest.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(HarvestStatusRequest::encode).decoder(HarvestStatusRequest::decode)
                .consumerMainThread(HarvestStatusRequest::handle).add();
        CHANNEL.messageBuilder(HarvestStatusPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HarvestStatusPacket::encode).decoder(HarvestStatusPacket::decode)
                .consumerMainThread(HarvestStatusPacket::handle).add();
        CHANNEL.messageBuilder(BindResultPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BindResultPacket::encode).decoder(BindResultPacket::decode)
                .consumerMainThread(BindResultPacket::handle).add();
    }
}
