-- Schema of the junior web publishing databases, as the web/junior DAOs and the junior display
-- classes read it. juniorlivraison and juniorecole are two databases of this one schema.
-- Every column of a "select *" becomes a stored field named after it (INT columns also a number).

CREATE TABLE articles (
	article_id INT NOT NULL PRIMARY KEY,
	num_ref VARCHAR(50) NOT NULL UNIQUE,	-- names the article XML file <num_ref>.xml
	cle_class VARCHAR(255),
	titre VARCHAR(255),
	titreurl VARCHAR(255),
	slug TEXT,	-- stored as the snippet
	id_anglais VARCHAR(50),
	nb_drapeaux INT, nb_photos INT, nb_cartes INT, nb_documents INT, nb_livres INT,
	nb_chronologie INT, nb_videos INT, nb_correlats INT, nb_dessins INT
);

CREATE TABLE entrees_index (
	entree_index_id INT NOT NULL PRIMARY KEY,	-- the napp
	article_id INT,	-- the entry's own article (articles.article_id)
	intitule VARCHAR(255) NOT NULL,
	type VARCHAR(1) NOT NULL,	-- 'E' for the A-Z index
	cle_classement VARCHAR(255)
);

CREATE TABLE balises (
	article_id INT NOT NULL,
	entree_index_id INT NOT NULL,
	AR3 VARCHAR(1) NOT NULL,	-- 'O' or 'N'
	PRIMARY KEY (article_id, entree_index_id)
);

CREATE TABLE medias (
	media_id VARCHAR(100) NOT NULL PRIMARY KEY,
	titre VARCHAR(255),
	legende TEXT,
	type VARCHAR(50),	-- 'ASSEMBLAGE_LEGENDES_MULTIPLES' for an assemblage
	type_semantique VARCHAR(50),
	credit VARCHAR(255)
);

CREATE TABLE articles_medias (
	article_id VARCHAR(50) NOT NULL,	-- holds articles.num_ref
	media_id VARCHAR(100) NOT NULL,
	PRIMARY KEY (article_id, media_id)
);

CREATE TABLE assemblage (
	assemblage_id VARCHAR(100) NOT NULL,
	composant_id VARCHAR(100) NOT NULL	-- a media_id (LIKE pattern)
);

CREATE TABLE documents (
	id INT NOT NULL PRIMARY KEY,
	titre VARCHAR(255),
	titreHTML VARCHAR(255),
	titreURL VARCHAR(255),
	introduction TEXT,
	contenu TEXT,
	slug TEXT
);

CREATE TABLE articles_documents (
	iddocument INT NOT NULL,
	num_ref VARCHAR(50) NOT NULL,
	PRIMARY KEY (iddocument, num_ref)
);
