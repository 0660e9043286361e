INSERT INTO articles (article_id, num_ref, cle_class, titre, titreurl, slug, id_anglais, nb_photos) VALUES
(1, 'A1', 'LOUIS PASTEUR', 'Louis Pasteur', 'louis-pasteur', 'Savant français.', 'EN1', 0),
(2, 'A2', 'LOUIS', 'Louis', 'louis', 'Un prénom.', NULL, 0),
(3, 'A3', 'ZEBRE', 'Zèbre', 'zebre', 'Un animal rayé.', NULL, 1),
(4, 'A4', 'AFRIQUE', 'Afrique', 'afrique', 'Un continent.', NULL, 1);
INSERT INTO entrees_index VALUES
(10, 3, 'Zèbre', 'E', 'ZEBRE'), (11, 1, 'Pasteur (Louis)', 'E', 'PASTEUR LOUIS'),
(12, NULL, 'Balafon', 'E', 'BALAFON'), (13, NULL, 'Chevaux', 'E', 'CHEVAUX'), (14, 4, 'Afrique', 'P', 'AFRIQUE');
INSERT INTO balises VALUES (4, 10, 'O'), (2, 11, 'N');
INSERT INTO medias VALUES
('zebre_01.jpg', 'Un zèbre', 'Zèbre dans la savane.', 'image', 'photographie', 'Photo Z'),
('afrique_ass.jpg', 'Carte', 'Carte de l''Afrique.', 'ASSEMBLAGE_LEGENDES_MULTIPLES', 'carte', 'Atlas'),
('balafon_01.jpg', 'Balafon', 'Un balafon.', 'image', 'photographie', 'Photo B');
INSERT INTO articles_medias VALUES ('A3', 'zebre_01.jpg'), ('A4', 'afrique_ass.jpg');
INSERT INTO assemblage VALUES ('afrique_ass.jpg', 'balafon_01.jpg');
INSERT INTO documents VALUES
(1, 'La savane', '<em>La</em> savane', 'la-savane', '<p>Un paysage</p>', '<p>d&#39;Afrique.</p>', 'Un paysage.');
INSERT INTO articles_documents VALUES (1, 'A4');
